/*
 * Two static helpers. One shows a toast with a long or short duration. The other starts an
 * activity of the given class with the Bundle wrapped under a single extra named bundle, so the
 * target must read it with getBundleExtra and that key.
 */
package com.telsator.oa.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 页面相关的公共方法
 */
public class ActivityUtil {

	/**
	 * 显示提示
	 * 
	 * @param context 上下文
	 * @param msg 提示内容
	 * @param isLong true:长时间显示, false:短时间显示
	 */
	public static void showToast(Context context, String msg, boolean isLong) {
		Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * 跳转页面, 参数放在extra "bundle"中
	 * 
	 * @param context 当前页面
	 * @param cls 目标页面
	 * @param bundle 参数
	 */
	public static void intentActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("bundle", bundle);
		context.startActivity(intent);
	}
}
