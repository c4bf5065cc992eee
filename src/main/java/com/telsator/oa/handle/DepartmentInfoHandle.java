/*
 * Handle subclass for department information requests whose overridden callbacks only delegate to
 * Handle. initRequestParam returns a new empty map for every code, so this class adds no request
 * parameters.
 */
package com.telsator.oa.handle;

import android.content.Context;
import android.os.Handler;

import com.telsator.oa.http.Response;

import java.util.HashMap;
import java.util.Map;

public class DepartmentInfoHandle extends Handle{

	public DepartmentInfoHandle(Context mcontext, Handler handler) {
		super(mcontext, handler);
	}
	
	public Map<String, Object> initRequestParam(int what) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		return paramMap;
	}
	
	@Override
	public void httpClientCallBack(Response response) {
		super.httpClientCallBack(response);
	}
	
	@Override
	public void httpClientError(int resultCode, String dec) {
		super.httpClientError(resultCode, dec);
	}
	
	@Override
	protected void inintHandlerMessage(int msgId) {
		super.inintHandlerMessage(msgId);
	}
	
}
