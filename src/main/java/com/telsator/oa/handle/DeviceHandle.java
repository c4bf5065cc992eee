/*
 * Builds parameter maps for device requests. The refer map carries the stored UserName as
 * employid, and the delete map wraps the caller's list under list.
 */
package com.telsator.oa.handle;

import android.content.Context;
import android.os.Handler;

import com.telsator.oa.ui.mianactivity.MobileOAApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeviceHandle extends Handle {
	public DeviceHandle(Context mcontext, Handler uihandler) {
		super(mcontext, uihandler);
	}

	@Override
	protected void startprogress(String msg) {
		super.startprogress(msg);
		// Calls setIslock(true) only when the dialog created by the superclass exists and is
		// showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setIslock(true);

		}
	}

	public Map<String, Object> initReferParam() {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("employid", MobileOAApplication.getInstance().readString("UserName", ""));
		return paramMap;
	}

	public Map<String, Object> initDeletParam(ArrayList<Object> list) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("list", list);
		return paramMap;
	}

}
