/*
 * Keeps drawables in an in-memory map keyed by URL, with every method synchronized on the instance
 * so a download thread can put while the UI thread reads. Nothing in this class ever removes an
 * entry, so the map grows with each new URL.
 */
package com.telsator.oa.http;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * 新闻图片缓存: 按url保存生成好的图片(带倒影), 只在内存中
 */
public class ImageCache {
	private final Map<String, Drawable> mCache = new HashMap<String, Drawable>();

	/**
	 * 是否已缓存
	 * 
	 * @param url 图片地址
	 */
	public synchronized boolean isCached(String url) {
		// A URL stored with a null drawable still counts as cached here, while get returns null
		// for it.
		return mCache.containsKey(url);
	}

	/**
	 * 取缓存的图片, 没有时为null
	 * 
	 * @param url 图片地址
	 */
	public synchronized Drawable get(String url) {
		return mCache.get(url);
	}

	/**
	 * 缓存图片(下载线程中调用)
	 * 
	 * @param url 图片地址
	 * @param drawable 图片
	 */
	public synchronized void put(String url, Drawable drawable) {
		mCache.put(url, drawable);
	}
}
