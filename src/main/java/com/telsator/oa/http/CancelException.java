/*
 * A plain checked exception whose only content is the message passed up to Exception.
 */
package com.telsator.oa.http;

/**
 * 请求已取消: 由 HttpConnet 在发送前发现请求被取消时抛出, HttpNetService 捕获
 */
public class CancelException extends Exception {
	private static final long serialVersionUID = 1L;

	public CancelException(String message) {
		super(message);
	}
}
