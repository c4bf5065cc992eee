/*
 * Builds request parameter maps for approval center requests, keyed by the UserName read from the
 * application store when each method runs.
 */
package com.telsator.oa.handle;

import android.content.Context;
import android.os.Handler;

import com.telsator.oa.ui.mianactivity.MobileOAApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ApprovalCenterHandle extends Handle {
	public ApprovalCenterHandle(Context mcontext, Handler uihandler) {
		super(mcontext, uihandler);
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

	/**
	 * Codes 1101, 1102 and 1105 ask for a ten-item window from num: num=11 gives startNum 11 and
	 * endNum 20. Codes 1103, 1104 and 1106 always ask for 1 to 10 and ignore num. Any other code
	 * returns null.
	 */
	public Map<String, Object> initRequestParam(int what,int num) {
		Map<String, Object> paramMap =null;
		switch (what) {
		case 1101:
		case 1102:
		case 1105:
		{
			paramMap = new HashMap<String, Object>();
			paramMap.put("empNo", MobileOAApplication.getInstance().readString("UserName", ""));
			paramMap.put("startNum", num);
			paramMap.put("endNum", num+9);
		}
		break;
		case 1103:
		case 1104:
		case 1106:
		{
		paramMap = new HashMap<String, Object>();
		paramMap.put("empNo", MobileOAApplication.getInstance().readString("UserName", ""));
		paramMap.put("startNum",1);
		paramMap.put("endNum",10);
		}
		break;
		}
		return paramMap;
	}

}
