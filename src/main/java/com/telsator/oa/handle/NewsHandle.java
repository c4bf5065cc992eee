/*
 * Builds request parameters for news lists, focus pictures and directory lookups. It also changes
 * the progress dialog: none is shown for protocol 31, and it stays open after protocol 0.
 */
package com.telsator.oa.handle;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class NewsHandle extends Handle {

	/**
	 * Only stored and returned; no method here uses it.
	 */
	private String areaCode = "1";

	public NewsHandle(Context mcontext, Handler uihandler) {
		super(mcontext, uihandler);
	}

	public void setAeraCode(String aeraCode) {
		areaCode = aeraCode;
	}

	public String getAreaCode() {
		return areaCode;
	}
	/**
	 * 新闻列表
	 */
	public Map<String, Object> initRequestParam(String area,String dirType,String pageNum) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("NewsType", area);
		paramMap.put("DirType", dirType);
		// pageNum is a record offset turned into a 1-based page of 10: "0" gives 1, "10" gives 2,
		// "25" gives 3. A non-numeric value throws NumberFormatException.
		paramMap.put("PageNum", Integer.valueOf(pageNum)/10+1);
		paramMap.put("ShowNums", "10");
		return paramMap;
	}
	/**
	 * 焦点图
	 */
	public Map<String, Object> initRequestParam(String area,String picNums) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("newsType", area);
		paramMap.put("picNums", picNums);
		return paramMap;
	}
	

	/**
	 * 按目录类型请求
	 */
	public Map<String, Object> initRequestParam(String type) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("DirType", type);
		return paramMap;
	}
	
	//协议号为0时不关闭进度条
	protected void closeProgress() {
		// After protocol 0 the dialog stays open until something calls forceCloseProgress.
		if(msgId != 0)
			super.closeProgress();
	}
	
	//协议号为31时不显示进度条
	@Override
	protected void startprogress() {
		// sendRequeset sets request before calling this, so it is non-null here.
		Log.e("", "msgid-url = " + request.getUrl());
		Log.e("", "msgid = " + request.getMsgId());
		if(31 != request.getMsgId()){
			super.startprogress();
		}
		
	}
	
	
	
	

}
