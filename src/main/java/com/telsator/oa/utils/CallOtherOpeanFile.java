/*
 * Opens a file in whichever installed app handles its MIME type. The type is guessed from the
 * lowercased extension, and any type is accepted when it is unknown.
 */
package com.telsator.oa.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 调用其他应用打开文件
 */
public class CallOtherOpeanFile {

	/**
	 * 按扩展名得到文件类型, 用能查看该类型的应用打开文件; 类型未知时不限类型
	 * 
	 * @param context 上下文
	 * @param file 下载的文件
	 */
	public static void openFile(Context context, File file) {
		String name = file.getName();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(name.lastIndexOf(".") + 1).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		// NEW_TASK lets a context that is not an Activity start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
