/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. encrypt and decrypt each build the key from the key string's bytes through
 * toKey, so the same key string must be used on both sides. initkey makes a random key and returns
 * it as Base64 text. main runs one round trip and prints each step.
 */
package com.talletia.feedback.sdk;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESCodec {

	/**
	 * 加密算法
	 */
	public static final String CIPHER_ALGORITHM = "DES/ECB/PKCS5Padding";

	public static final String KEY_ALGORITHM = "DES";

	/**
	 * Prints the plain text, the key with its byte length, the ciphertext and the decrypted text.
	 */
	public static void main(String[] args) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		System.out.println("原文: " +"岂向苍天");

		System.out.println("密钥: " +"PLACEHOLDER_KEY size="+ "PLACEHOLDER_KEY".getBytes().length);

		String cipher = encrypt("岂向苍天", "PLACEHOLDER_KEY");

		System.out.println("加密: " + cipher);

		String clear = decrypt(cipher, "PLACEHOLDER_KEY");

		System.out.println("解密: " + clear);
	}

	/**
	 * 解密
	 * 
	 * @param data
	 * @param Key
	 * @return
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static String decrypt(String data, String Key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// getBytes uses the platform default charset, so a non-ASCII key can give different bytes
		// on differently configured systems.
		Key k = toKey(Key.getBytes());
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, k);
		// The Base64 flag value must match the one used in encrypt, or decoding fails or yields
		// the wrong bytes.
		return new String(cipher.doFinal(Base64.decode(data, 10)));
	}

	/**
	 * 加密
	 * 
	 * @param StringData
	 * @param Key
	 * @return
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static String encrypt(String StringData, String Key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		Key k = toKey(Key.getBytes());
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, k);
		// Padding fills out whole 8-byte blocks; a 3-byte input becomes one 8-byte block before
		// Base64 encoding.
		return new String(Base64.encode(cipher.doFinal(StringData.getBytes()), 10));
	}

	/**
	 * 生成密钥
	 * 
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	public static String initkey() throws NoSuchAlgorithmException {
		KeyGenerator generator = KeyGenerator.getInstance(KEY_ALGORITHM);
		// The generated key is 8 bytes long, 56 of its bits carry the key and the rest are parity.
		generator.init(56);
		SecretKey secretKey = generator.generateKey();
		// encrypt and decrypt use the bytes of the key string as they are, so passing this text
		// uses its first eight characters rather than the decoded key bytes.
		return new String(Base64.encode(secretKey.getEncoded(), 10));
	}

	/**
	 * 转化成密钥
	 * 
	 * @param key
	 * @return
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	private static Key toKey(byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
		// DESKeySpec reads only the first 8 bytes and throws InvalidKeyException if there are
		// fewer; "abcdefgh" and "abcdefghXYZ" give the same key.
		DESKeySpec keySpec = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KEY_ALGORITHM);
		SecretKey secretKey = keyFactory.generateSecret(keySpec);
		return secretKey;
	}
}
