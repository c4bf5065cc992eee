/*
 * Encodes and decodes standard Base64 by hand. encode packs each group of three bytes into a
 * 24-bit integer and emits four alphabet characters, padding short final groups with =. decode
 * streams 6-bit values through a bit buffer and writes a byte whenever eight bits are ready.
 */
package com.telsator.oa.utils;

import java.io.ByteArrayOutputStream;

/**
 * 请求与返回包体(SvcCont)的Base64编码, 标准字母表, 带"="补位, 不换行.
 * 自己实现, 因为 java.util.Base64 在老版本Android上没有.
 */
public class Base64 {
	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * 编码
	 * 
	 * @param data 原数据
	 * @return Base64文本的字节
	 */
	public static byte[] encode(byte[] data) {
		// The capacity is the exact output length, 4 characters per started group of 3: e.g. 5
		// bytes give 8 characters.
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			// Missing trailing bytes count as zero; e.g. a lone final byte fills bits 23 to 16,
			// gives two digits from bits 23 to 12, then two = signs.
			int b = (data[i] & 0xff) << 16 | (i + 1 < data.length ? (data[i + 1] & 0xff) << 8 : 0)
					| (i + 2 < data.length ? data[i + 2] & 0xff : 0);
			sb.append(ALPHABET.charAt(b >> 18 & 63)).append(ALPHABET.charAt(b >> 12 & 63));
			sb.append(i + 1 < data.length ? ALPHABET.charAt(b >> 6 & 63) : '=');
			sb.append(i + 2 < data.length ? ALPHABET.charAt(b & 63) : '=');
		}
		return sb.toString().getBytes();
	}

	/**
	 * 解码, 跳过"="和字母表以外的字符(如换行)
	 * 
	 * @param data Base64文本
	 * @return 原数据
	 */
	public static byte[] decode(String data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int buffer = 0;
		int bits = 0;
		for (int i = 0; i < data.length(); i++) {
			int v = ALPHABET.indexOf(data.charAt(i));
			if (v < 0) {
				continue;
			}
			// The buffer keeps shifting left and old high bits fall away; only the bits still
			// pending matter, because the write masks the result to 8 bits.
			buffer = buffer << 6 | v;
			bits += 6;
			// Four characters give 24 bits, which is three bytes. Leftover bits under 8 at the end
			// are dropped: two data characters give 12 bits, so one byte is written and 4 bits are
			// discarded.
			if (bits >= 8) {
				bits -= 8;
				out.write(buffer >> bits & 0xff);
			}
		}
		return out.toByteArray();
	}
}
