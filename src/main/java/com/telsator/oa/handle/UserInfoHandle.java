/*
 * Builds the parameters for a user search. The overrides below only delegate, so responses and
 * errors follow Handle unchanged.
 */
package com.telsator.oa.handle;

import android.content.Context;
import android.os.Handler;

import com.telsator.oa.http.Response;

import java.util.HashMap;
import java.util.Map;

public class UserInfoHandle extends Handle {

	public UserInfoHandle(Context mcontext, Handler uihandler) {
		super(mcontext, uihandler);
	}
	
	/**
	 * 请求参数初始化
	 */
	public Map<String, Object> initRequestParam(int what, String searchKey,
			String startRecord, String requestNum, String flag) {
	
		// what is not used, and the values are stored as given, null included.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("searchKey", searchKey);
		paramMap.put("StartRecord", startRecord);
		paramMap.put("RequestNum", requestNum);
		paramMap.put("flag", flag);
		
		return paramMap;
	}
	
	/**
	 * 网络回调
	 */
	public void httpClientCallBack(Response response) {
		// Same behavior as Handle; the override only gives a place to specialize.
		super.httpClientCallBack(response);
	}

	/**
	 * 返回 handler 事件
	 */
	protected void inintHandlerMessage(int msgId) {
		super.inintHandlerMessage(msgId);
	}
	
	@Override
	public void httpClientError(int resultCode, String dec) {
		super.httpClientError(resultCode, dec);
	}
	
}
