/*
 * Handles login-side protocols. It builds version-check parameters for protocols 0 and 2. Protocol
 * 3 is treated as an APK download: the body is written to the SD card path under the URL's last
 * segment, and instatllApk opens that file. Error code 11 becomes a bare -2 message to the UI.
 * After protocol 1 with uflag "0", the progress dialog is only unlocked.
 */
package com.telsator.oa.handle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telsator.oa.http.Response;
import com.telsator.oa.ui.mianactivity.MobileOAApplication;
import com.telsator.oa.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class LoginHandle extends Handle {
	/** 日志 */
	private static LogUtil log = LogUtil.getLog(Handle.class);
	/** appname */
	private String appname;

	public LoginHandle(Context context, Handler backhandler) {
		super(context, backhandler);
	}

	/**
	 * 请求参数初始化
	 * 
	 * @param msgId 协议号
	 * @return param
	 */
	public Map<String, Object> initRequestParam(int msgId) {
		Map<String, Object> map = null;
		// Only protocols 0 and 2 get parameters; any other value returns null. If the package
		// lookup fails, vr is left out.
		if (msgId == 0 || msgId == 2) {
			log.outLog("versionName---->" + msgId);
			map = new HashMap<String, Object>();
			map.put("ActionType", "CheckVersion");
			map.put("os", "android2");
			try {
				log.outLog("versionName---->" + mcontext.getPackageManager().getPackageInfo(mcontext.getPackageName(), 0).versionName);

				map.put("vr", mcontext.getPackageManager().getPackageInfo(mcontext.getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				MobileOAApplication.getInstance().logMessage(e, LoginHandle.class);
			}
		}

		return map;
	}

	/**
	 * android 下载 apk
	 */
	public void httpClientCallBack(Response response) {
		// Protocol 3 skips the XML parsing in Handle and streams the body straight to a file.
		if (response.msgId == 3) {
			InputStream is = null;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.setIslock(true);
			}
			// Only a length of exactly 0 is rejected; an unknown length, which HttpEntity reports
			// as negative, passes.
			double fileSize = response.httpEntity.getContentLength();
			try {
				is = response.httpEntity.getContent();
			} catch (IllegalStateException e1) {
				MobileOAApplication.getInstance().logMessage(e1, LoginHandle.class);
			} catch (IOException e1) {
				MobileOAApplication.getInstance().logMessage(e1, LoginHandle.class);
			}
			if (fileSize == 0) {
				throw new RuntimeException("fileSize < 0 ");
			}
			if (is == null) {
				throw new RuntimeException("stream is null");
			}

			// Kept in a field for instatllApk, so installing must follow a download on the same
			// instance.
			appname = request.getUrl().substring(request.getUrl().lastIndexOf("/") + 1);
			log.outLog("appname--->" + appname);
			MobileOAApplication.getInstance().readtofile(is, appname, MobileOAApplication.getInstance().getSDCardparth());
			if (uihandler != null && !request.isCancel()) {
				inintHandlerMessage(response.msgId);
			}
			closeProgress();
		} else {
			super.httpClientCallBack(response);
		}
	}

	protected void inintHandlerMessage(int msgId) {
		// -2 carries no data; uihandler must be non-null here.
		if (msgId == -2) {
			Message msg = new Message();
			msg.what = msgId;
			uihandler.sendMessage(msg);
		} else {
			super.inintHandlerMessage(msgId);
		}
	}

	/**
	 * 安装 apk
	 */
	public void instatllApk() {
		if (!TextUtils.isEmpty(MobileOAApplication.getInstance().getSDCardparth() + appname)) {
			// Opens the downloaded file with the package-archive type and then finishes the
			// activity, so mcontext must be an Activity.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				intent.setDataAndType(Uri.parse("file://" + MobileOAApplication.getInstance().getSDCardparth() + File.separator + appname),
						"application/vnd.android.package-archive");
			} catch (Exception e) {
				log.outLog(e.getMessage());
			}
			mcontext.startActivity(intent);
			((Activity) mcontext).finish();
		}
	}

	/**
	 * 网络回调 error,和 服务器返回的error
	 */
	@Override
	public void httpClientError(int resultCode, String dec) {
		// Code 11 produces only the -2 message: no toast, no dialog, and this branch does not
		// close the progress dialog.
		if (resultCode == 11) {
			Log.i("LoginHandle", "initAddress  httpClientError");
			inintHandlerMessage(-2);
		} else {
			super.httpClientError(resultCode, dec);
		}
	}
	protected void closeProgress() {
		// After protocol 1 with uflag "0" the dialog is unlocked but left open; progressDialog
		// must exist at this point.
		if (data != null && msgId == 1 && "0".equals(data.get("uflag"))) {
			progressDialog.setIslock(false);
		} else {
			super.closeProgress();
		}
	}
	

}
