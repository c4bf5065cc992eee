/*
 * Compresses and decompresses whole byte arrays in memory using gzip streams.
 */
package com.telsator.oa.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 包体的GZip压缩与解压
 */
public class GZipUtil {

	/**
	 * 压缩
	 * 
	 * @param data 原数据
	 * @return gzip数据
	 */
	public static byte[] byteCompress(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(data);
		// close must come before toByteArray, because it writes the remaining compressed data and
		// the gzip trailer.
		gzip.close();
		return out.toByteArray();
	}

	/**
	 * 解压
	 * 
	 * @param data gzip数据
	 * @return 原数据
	 */
	public static byte[] byteDecompress(byte[] data) throws IOException {
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// Reads in 1 KB chunks until the end of the stream; input that is not valid gzip throws an
		// IOException.
		while ((len = gzip.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		gzip.close();
		return out.toByteArray();
	}
}
