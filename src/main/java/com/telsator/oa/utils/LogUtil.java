/*
 * Wraps android.util.Log at debug level, with the tag fixed from the class's simple name; getLog
 * builds a new wrapper on every call.
 */
package com.telsator.oa.utils;

import android.util.Log;

/**
 * 日志: 以类的简单名为tag输出到 android.util.Log
 */
public class LogUtil {
	private final String tag;

	private LogUtil(Class<?> clazz) {
		tag = clazz.getSimpleName();
	}

	/**
	 * 获取日志
	 * 
	 * @param clazz 输出日志的类
	 */
	public static LogUtil getLog(Class<?> clazz) {
		return new LogUtil(clazz);
	}

	/**
	 * 输出日志
	 * 
	 * @param msg 日志内容
	 */
	public void outLog(String msg) {
		Log.d(tag, msg);
	}
}
