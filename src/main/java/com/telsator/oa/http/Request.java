/*
 * Holds everything one HTTP call needs: URL, GET/POST choice, body map, protocol header values,
 * listener, cancel flag and message id. setHttpbody copies MsgType, TransID, IsSec and IsZip into
 * a new header map, so those setters must be called before it; later changes to them do not reach
 * the headers. cancelRequest only sets the cancel flag, which the connection checks before sending
 * and before calling back.
 */
package com.telsator.oa.http;

import java.util.HashMap;
import java.util.Map;

public class Request implements RequstListener {
	private HttpListener listener;// 回调接口
	private boolean isPost = true;// 是否post
	private String url;// url
	private boolean cancel;// 是否取消
	private Map<String, Object> httpbody;// body
	private Map<String, Object> httpHeaders;
	private String mMsgType;
	private String mTransID = "";
	/**
	 * When a body is sent, 1 turns on DES encryption of it.
	 */
	private Integer mIsSec;
	/**
	 * When a body is sent, 1 turns on gzip, applied after encryption.
	 */
	private Integer mIsZip;
	private boolean isFinish = false;// 是否结束
	private int msgId = -1;// 消息编号

	public boolean isPost() {
		return isPost;
	}

	public void setPost(boolean isPost) {
		this.isPost = isPost;
	}

	public Map<String, Object> getHttpbody() {
		return httpbody;
	}

	public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	public Map<String, Object> getHttpHeaders() {
		return httpHeaders;
	}

	/**
	 * 包体
	 * 
	 * @param httpbody
	 */
	public void setHttpbody(Map<String, Object> httpbody) {
		this.httpbody = httpbody;
		// A fresh map replaces any earlier headers, including a SvcCont added by a previous send.
		httpHeaders = new HashMap<String, Object>();
		httpHeaders.put("MsgType", mMsgType);
		httpHeaders.put("TransID", mTransID);
		httpHeaders.put("IsSec", mIsSec);
		httpHeaders.put("IsZip", mIsZip);
	}

	public String getmTransID() {
		return mTransID;
	}

	public void setmTransID(String mTransID) {
		this.mTransID = mTransID;
	}

	public Integer getmIsSec() {
		return mIsSec;
	}

	public void setmIsSec(Integer mIsSec) {
		this.mIsSec = mIsSec;
	}

	public Integer getmIsZip() {
		return mIsZip;
	}

	public void setmIsZip(Integer mIsZip) {
		this.mIsZip = mIsZip;
	}

	public String getmMsgType() {
		return mMsgType;
	}

	public void setmMsgType(String mMsgType) {
		this.mMsgType = mMsgType;
	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	public Request(String url) {
		this.url = url;
		// A null URL is stored as an empty string.
		if (url == null) {
			this.url = "";
		}
	}

	public HttpListener getListener() {
		return listener;
	}

	public void setListener(HttpListener listener) {
		this.listener = listener;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	@Override
	public void cancelRequest(boolean isCancel) {
		this.setCancel(isCancel);
	}
}
