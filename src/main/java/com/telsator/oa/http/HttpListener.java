/*
 * Receives a request's response on HTTP 200, or an error code otherwise.
 */
package com.telsator.oa.http;

public interface HttpListener {
	public void httpClientCallBack(Response response);

	public void httpClientError(int resultCode, String errorMsg);
}
