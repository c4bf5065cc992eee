/*
 * A two-level store for ImageFetcher. Decoded bitmaps sit in an LruCache whose size is measured in
 * kilobytes, and downloaded files sit in a subdirectory of the app cache directory, named by the
 * URL's hash. ImageCacheParams carries the directory and the memory budget. setMemCacheSizePercent
 * must be called before this cache is built, because LruCache rejects a size of 0.
 */
package com.telsator.oa.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.io.File;

/**
 * ImageFetcher的缓存: 解码后的图片放在内存(LruCache), 下载的文件放在缓存目录
 */
public class ImageCache {
	/** 内存缓存, 大小以KB计 */
	private final LruCache<String, Bitmap> mMemoryCache;
	/** 下载文件的目录 */
	private final File mDiskCacheDir;

	/**
	 * 构造函数
	 * 
	 * @param params 缓存参数
	 */
	public ImageCache(ImageCacheParams params) {
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Uses the same unit as memCacheSize: e.g. a 400x300 ARGB_8888 bitmap has 1600 row
				// bytes, giving 1600*300/1024 = 468 KB.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
		mDiskCacheDir = params.diskCacheDir;
		// Creates the directory, with any missing parents, if it does not exist yet.
		mDiskCacheDir.mkdirs();
	}

	/**
	 * 取内存中的图片, 没有时为null
	 * 
	 * @param url 图片地址
	 */
	public Bitmap getBitmapFromMemCache(String url) {
		return mMemoryCache.get(url);
	}

	/**
	 * 图片放入内存缓存
	 * 
	 * @param url 图片地址
	 * @param bitmap 图片
	 */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		mMemoryCache.put(url, bitmap);
	}

	/**
	 * 图片下载后保存的文件
	 * 
	 * @param url 图片地址
	 */
	public File getDiskCacheFile(String url) {
		// The file name is the hex form of url.hashCode(), so different URLs with equal hash codes
		// share one file.
		return new File(mDiskCacheDir, Integer.toHexString(url.hashCode()));
	}

	/**
	 * 清空内存缓存, 下载的文件保留
	 */
	public void clearMemCache() {
		mMemoryCache.evictAll();
	}

	/**
	 * 缓存参数
	 */
	public static class ImageCacheParams {
		/** 内存缓存大小(KB) */
		private int memCacheSize;
		/** 下载文件的目录 */
		private final File diskCacheDir;

		/**
		 * 构造函数
		 * 
		 * @param context 上下文
		 * @param dir 应用缓存目录下的子目录名
		 */
		public ImageCacheParams(Context context, String dir) {
			diskCacheDir = new File(context.getCacheDir(), dir);
		}

		/**
		 * 内存缓存设为应用可用内存(memory class)的百分比
		 * 
		 * @param context 上下文
		 * @param percent 百分比, 如0.15f
		 */
		public void setMemCacheSizePercent(Context context, float percent) {
			int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			// E.g. a memory class of 64 MB and percent 0.15f give round(0.15*64*1024) = 9830 KB.
			memCacheSize = Math.round(percent * memoryClass * 1024);
		}
	}
}
