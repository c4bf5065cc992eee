/*
 * Lets a holder flag a pending request as cancelled.
 */
package com.telsator.oa.http;

public interface RequstListener {
	public void cancelRequest(boolean cancel);
}
