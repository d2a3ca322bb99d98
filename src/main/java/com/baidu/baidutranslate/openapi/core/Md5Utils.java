/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 uppercase hex characters.
 */
package com.baidu.baidutranslate.openapi.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	public static String md5(String str){
		String s=null;
		if(str!=null){
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				md.update(str.getBytes());
				byte[] md5Data= md.digest();
				s=toHex(md5Data);
			} catch (NoSuchAlgorithmException ignore) {}
		}
		// Stays null when str is null or when MD5 is not available.
		return s;
	}
	private static String toHex(byte[] data) {
        char[] chars = new char[data.length * 2];
        int pos = 0;
        char[] hex = {'0', '1', '2', '3', '4', '5', '6', '7',
                      '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        for (byte b : data) {
            // The unsigned shift and mask take the high nibble without sign extension; for
            // example, byte 0xAB (-85) gives hex[10] 'A', then hex[11] 'B'.
            chars[pos++] = hex[(b >>> 4) & 0x0f];
            chars[pos++] = hex[b & 0x0f];
        }
        return new String(chars);
    }
}
