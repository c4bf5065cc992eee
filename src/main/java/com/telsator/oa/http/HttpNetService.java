/*
 * Runs queued requests one at a time on a single background thread, started when the singleton is
 * created. sendRequest appends a connection under the sycObj lock and wakes the worker. run takes
 * the head of the vector, executes it and reports failures to the request's listener. The loop
 * ends once the application stops running.
 */
package com.telsator.oa.http;

import com.telsator.oa.ui.mianactivity.MobileOAApplication;

import java.util.Vector;

public class HttpNetService implements Runnable {
	/* 和网络请求有关的对象 */
	private static HttpNetService netService = new HttpNetService();
	private Object sycObj = new Object();
	private HttpConnet currentNetAct = null;
	private Vector<HttpConnet> netActVec = new Vector<HttpConnet>();

	public static HttpNetService getInstance() {
		return netService;
	}

	public void clearCurrentNetAct() {
		if (this.netActVec != null) {
			this.netActVec.clear();
		}
	}

	private HttpNetService() {
		Thread thread = new Thread(this);
		thread.start();
	}

	/* 发送一个http请求包 */
	public void sendRequest(Request request) {
		if(request!=null){
			synchronized (sycObj) {
				netActVec.addElement(new HttpConnet(request));
				sycObj.notifyAll();
			}
		}
	}

	@Override
	public void run() {
		while (MobileOAApplication.getInstance().isRun()) {
			try {
				if (currentNetAct == null) {
					synchronized (sycObj) {
						if (netActVec.size() == 0) {
							// Waits until sendRequest notifies; continue then re-checks the
							// running flag and the queue.
							sycObj.wait();
							continue;
						}
						currentNetAct = netActVec.elementAt(0);
						netActVec.remove(0);
					}
				}
				try {
					currentNetAct.netWork();
				} catch (CancelException e) {
					MobileOAApplication.getInstance().logMessage(e,
							HttpNetService.class);
					if (currentNetAct != null
							&& currentNetAct.getMrequest().getListener() != null
							&& !currentNetAct.getMrequest().isCancel()) {
						// A CancelException is reported as code 14 only when the request is not
						// flagged as cancelled.
						currentNetAct.getMrequest()
								.getListener()
								.httpClientError(14, null);
					}
				}
			} catch (Exception e) {
				// Other failures, such as a connect timeout, reach the listener as code 11 whether
				// or not the request was cancelled.
				MobileOAApplication.getInstance().logMessage(e,
						HttpNetService.class);
				if (currentNetAct != null && currentNetAct.getMrequest().getListener() != null) {
					currentNetAct.getMrequest().getListener()
							.httpClientError(11, null);
				}
			} finally {
				// Cleared in every case so the next iteration dequeues a new request.
				currentNetAct = null;
			}
		}
	}
}
