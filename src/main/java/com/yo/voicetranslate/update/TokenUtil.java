/*
 * Builds the request token as an uppercase hex MD5 of a fixed prefix joined by underscores with
 * device, device id, version, version code and timestamp.
 */
package com.yo.voicetranslate.update;

import java.security.MessageDigest;

public class TokenUtil {
    /**
     * A null or empty encoding falls back to the platform default charset. If a checked exception
     * occurs, such as an unknown encoding, the input text is returned unhashed.
     */
    private static String md5(String text, String encoding) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            if((encoding == null)||"".equals(encoding)) {
                text = toHex(digest.digest(text.getBytes()));
            }else {
                text = toHex(digest.digest(text.getBytes(encoding)));
            }
        } catch (RuntimeException e) {
            throw e;
        }catch (Exception e) {
            
        }
        
        return text;
    }
    
    public static String buildToken(String device,String deviceId,String version,String versionCode,String timestamp) {
        StringBuilder sb = new StringBuilder();
        sb.append("TOKEN_PREFIX_PLACEHOLDER");
        sb.append("_").append(device);
        sb.append("_").append(deviceId);
        sb.append("_").append(version);
        sb.append("_").append(versionCode);
        sb.append("_").append(timestamp);
        return md5(sb.toString(), "utf-8");
    }
    
    
    private static String toHex(byte[] buffer) {
        StringBuffer sb = new StringBuffer();
        String s="";
        // Each byte is masked to 0..255 and padded to two digits, so byte 10 gives 0A and byte -1
        // gives FF.
        for(int i=0;i<buffer.length;i++) {
            s = Integer.toHexString(0xFF&buffer[i]);
            if(s.length()==1) {
                s='0'+s;
            }
            sb.append(s.toUpperCase());
        }
        return sb.toString();
    }
}
