package com.selverio.util;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SimpleCrypto {

	/**
	 * AES-128 (CBC, PKCS5) under the first 16 bytes of SHA-256(key); returns hex of the random IV
	 * followed by the ciphertext.
	 */
	public static String encrypt(String key, String cleartext) throws Exception {
		byte[] raw = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), 16);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
		byte[] encrypted = cipher.doFinal(cleartext.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : cipher.getIV())
			hex.append(String.format("%02x", b));
		for (byte b : encrypted)
			hex.append(String.format("%02x", b));
		return hex.toString();
	}
}
