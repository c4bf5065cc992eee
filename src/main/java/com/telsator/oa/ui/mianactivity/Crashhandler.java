/*
 * Single eagerly created handler that, once init registers it as the default for all threads, logs
 * any uncaught throwable through the application and then ends the process with System.exit(0).
 */
package com.telsator.oa.ui.mianactivity;

import android.content.Context;

/**
 * Register the CrashHandler instance
 * 
 */
public class Crashhandler implements Thread.UncaughtExceptionHandler {

	private static Crashhandler instance = new Crashhandler();

	private Crashhandler() {

	}

	public void init(Context context) {

		Thread.setDefaultUncaughtExceptionHandler(this);

	}

	public static Crashhandler getInstance() {
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (ex != null) {
			MobileOAApplication.getInstance().logMessage(ex, getClass());
		}
		System.exit(0);
	}

}
