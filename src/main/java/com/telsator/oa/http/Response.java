/*
 * Plain holder for one call's status code, entity and message id.
 */
package com.telsator.oa.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class Response {

	public int resultCode; // 返回码
	public HttpEntity httpEntity;
	public int msgId;
	public Header[] receiveHeaders;
}
