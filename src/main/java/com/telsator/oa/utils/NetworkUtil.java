/*
 * Reports connectivity from the system ConnectivityManager: no active network (null info) counts
 * as offline, as does a network that is present but not connected.
 */
package com.telsator.oa.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

	/**
	 * 当前网络是否已连接
	 * 
	 * @param context 上下文
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
