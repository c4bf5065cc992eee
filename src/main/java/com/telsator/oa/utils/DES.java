/*
 * Encrypts and decrypts byte arrays with DES in ECB mode and PKCS5 padding under a fixed built-in
 * key. Both directions share one helper that builds a fresh Cipher on every call.
 */
package com.telsator.oa.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 包体的DES加解密(DES/ECB/PKCS5Padding), 客户端与服务器共用下面的8字节密钥
 */
public class DES {
	/** 密钥 */
	private static final byte[] KEY = { 'm', 'o', 'b', 'i', 'l', 'e', 'o', 'a' };

	/**
	 * 加密
	 * 
	 * @param data 明文
	 * @return 密文
	 */
	public static byte[] encrypt(byte[] data) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, data);
	}

	/**
	 * 解密
	 * 
	 * @param data 密文
	 * @return 明文
	 */
	public static byte[] decrypt(byte[] data) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, data);
	}

	private static byte[] doFinal(int mode, byte[] data) throws Exception {
		// A fresh Cipher per call means no instance is shared between calls or threads. Failures,
		// such as bad padding when decrypting, surface as exceptions.
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "DES"));
		return cipher.doFinal(data);
	}
}
