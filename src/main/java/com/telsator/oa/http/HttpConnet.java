/*
 * Executes one Request as a blocking HTTP call. netWork has init build a GET or POST for the URL,
 * then setHttpHeader adds fixed headers. When a body map exists, it renders the body as XML,
 * optionally encrypts and gzips it, Base64-encodes it, and posts it inside an XML envelope built
 * from the header map. The status and entity are packed into a Response; the listener receives
 * that Response only on status 200 and gets the bare status code otherwise.
 */
package com.telsator.oa.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.telsator.oa.ui.mianactivity.MobileOAApplication;
import com.telsator.oa.utils.Base64;
import com.telsator.oa.utils.CommonUtil;
import com.telsator.oa.utils.DES;
import com.telsator.oa.utils.GZipUtil;
import com.telsator.oa.utils.LogUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpConnet {
	private HttpRequestBase requestBase;
	private Request mrequest;
	private static LogUtil log = LogUtil.getLog(HttpConnet.class);

	/**
	 * Exceptions propagate to the caller, including the CancelException raised when the request is
	 * already cancelled; no connection is opened for a cancelled request.
	 */
	protected void netWork() throws Exception, CancelException {
		this.init();
		this.setHttpHeader();
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		Response response = new Response();
		response.msgId = mrequest.getMsgId();
		if (mrequest.isCancel()) {
			throw new CancelException("取消请求");
		}
		// Connect and read waits are each capped at 20000 ms.
		mHttpClient.getParams().setParameter("http.connection.timeout", 20000);
		mHttpClient.getParams().setParameter("http.socket.timeout", 20000);
		HttpResponse httpResponse = mHttpClient.execute(requestBase);
		log.outLog("connect.code = "
				+ httpResponse.getStatusLine().getStatusCode());
		response.resultCode = httpResponse.getStatusLine().getStatusCode();
		response.httpEntity = httpResponse.getEntity();
		// No callback happens if the request was cancelled during the call or the application has
		// stopped running.
		if (mrequest.getListener() != null
				&& !mrequest.isCancel()
				&& MobileOAApplication.getInstance().isRun()) {
			if (response.resultCode == 200) {
				mrequest.getListener().httpClientCallBack(response);
			} else {
				mrequest.getListener().httpClientError(response.resultCode,
						null);
			}
		}
		/*消息类型不是0003时,请求结束后，释放请求头与body*/
		if (mrequest.getmMsgType() != null&&!mrequest.getmMsgType().equals("0003")) {
			CommonUtil.clear(mrequest.getHttpHeaders());
			CommonUtil.clear(mrequest.getHttpbody());
		}
		// The connection manager is shut down only after the callback returns, so the listener
		// should consume the entity before returning.
		mHttpClient.getConnectionManager().shutdown();
		log.outLog("end---->netWork");
	}

	public HttpConnet(Request request) {
		this.mrequest = request;
	}

	/* 初始化网络访问 */
	public void init() {
		log.outLog("url--->" + mrequest.getUrl());
		if (mrequest.isPost()) {
			requestBase = new HttpPost(mrequest.getUrl());
		} else {
			requestBase = new HttpGet(mrequest.getUrl());
		}
	}

	/* 设置请求头 */
	protected void setHttpHeader() throws Exception {
		if (requestBase != null) {
			requestBase.setHeader("Accept", "*/*");
			requestBase.setHeader("Pragma", "no-cache");
			requestBase.setHeader("Cache-Control", "no-cache");
			requestBase.setHeader("User-Agent", "Mozilla");
			// Without a body map only the fixed headers are set and no entity is attached.
			if (mrequest.getHttpbody() != null) {
				byte[] sendBody = MobileOAApplication.getInstance()
						.initRequestXMl(mrequest.getHttpbody(), "root")
						.getBytes();
				// Both flags are unboxed here, so they must be non-null whenever a body is set; a
				// value of 1 enables the step.
				if (mrequest.getmIsSec() == 1) {
					log.outLog("加密");
					sendBody = DES.encrypt(sendBody);
				}
				if (mrequest.getmIsZip() == 1) {
					log.outLog("压缩");
					sendBody = GZipUtil.byteCompress(sendBody);
				}
				// Base64 is applied last, after encryption and compression, so the receiver
				// decodes, then unzips, then decrypts.
				sendBody = Base64.encode(sendBody);
				String svcCont = "![CDATA["
						+ new String(sendBody) + "]]";
				Map<String, Object> heades = mrequest.getHttpHeaders();
				// Writes into the request's own header map, which netWork may clear after the
				// call.
				heades.put("SvcCont", svcCont);
				String messageRE = MobileOAApplication.getInstance()
						.initRequestXMl(heades, "MSGReq");
				CustomContentProducer custp = new CustomContentProducer();
				custp.sendBody = messageRE.getBytes();
				HttpEntity he = new EntityTemplate(custp);
				((HttpPost) requestBase).setEntity(he);
			}
		}
		log.outLog("setHttpHeader-end->");
	}

	private static class CustomContentProducer implements ContentProducer {
		private byte[] sendBody;

		public void writeTo(OutputStream outstream) throws IOException {
			outstream.write(sendBody);
			outstream.flush();
			outstream.close();
		}
	}

	/* 判断是否网络畅通 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			Toast.makeText(context, "没有可连接的网络", Toast.LENGTH_LONG).show();
			return false;
		} else {
			// Returns true at the first CONNECTED network; a null array or no connected entry
			// returns false without a toast.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public Request getMrequest() {
		return mrequest;
	}

	public void setMrequest(Request mrequest) {
		this.mrequest = mrequest;
	}
}
