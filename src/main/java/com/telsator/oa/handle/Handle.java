/*
 * Sends protocol requests and turns their XML responses into maps for a UI Handler. A sendRequeset
 * overload chain fills in defaults, builds a Request with this object as listener, shows a
 * progress dialog and hands the request to HttpNetService. httpClientCallBack then reads the
 * MSGRsp envelope with DOM, checks RspCode, saves TransID, and decodes SvcCont by Base64, then
 * gunzip, then DES. It SAX-parses the result with this object as the content handler. Table and
 * row element names come from static maps loaded once from the ListNode.xml asset. Results go to
 * uihandler with what equal to the protocol number, and errors also go to mErrorHandler, which
 * picks a dialog or a toast.
 */
package com.telsator.oa.handle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsator.oa.http.HttpListener;
import com.telsator.oa.http.HttpNetService;
import com.telsator.oa.http.Request;
import com.telsator.oa.http.Response;
import com.telsator.oa.ui.mianactivity.MobileOAApplication;
import com.telsator.oa.ui.mianactivity.R;
import com.telsator.oa.utils.Base64;
import com.telsator.oa.utils.DES;
import com.telsator.oa.utils.GZipUtil;
import com.telsator.oa.utils.LogUtil;
import com.telsator.oa.utils.NetworkUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Handle extends DefaultHandler implements HttpListener {
	/** 日志 */
	private static LogUtil log = LogUtil.getLog(Handle.class);
	/** 不加载外部实体 */
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};
	/** 字符串buffer */
	protected StringBuffer sb = new StringBuffer();
	/** 当前element */
	protected String mlocalName;
	/** 默认数据存储类 */
	protected HashMap<String, Object> data;
	/** 当前行数据 */
	protected HashMap<String, Object> map;
	/** table */
	protected ArrayList<HashMap<String, Object>> list;
	/** 数据 节点 */
	public static HashMap<String, Object> mTableNode;
	/** 数据 节点 */
	public static HashMap<String, Object> mRowNode;
	/** 数据 节点 */
	public static HashMap<String, Object> mMapNode;
	/** 上下文 */
	protected Context mcontext;
	/** handler */
	protected Handler uihandler;
	/** 请求体 */
	protected Request request;
	/** 进度条 */
	protected com.telsator.oa.ui.view.Progress progressDialog;
	/** 错误提示 Handler */
	protected Handler mErrorHandler;
	/** 当前带属性的元素名 */
	protected String mXmlAttributeName;

	/**
	 * 获取 请求体
	 * 
	 * @return 请求体 request
	 */
	public Request getRequest() {
		return request;
	}

	/**
	 * 设置 请求体
	 * 
	 * @param request 请求体 request
	 */
	public void setRequest(Request request) {
		this.request = request;
	}

	/**
	 * 构造函数
	 * 
	 * @param mcontext 上下文
	 * @param uihandler handler
	 */
	public Handle(Context mcontext, Handler uihandler) {
		// Handler() binds to the calling thread's Looper, so the constructor must run on a thread
		// that has one, normally the UI thread.
		this.mcontext = mcontext;
		this.uihandler = uihandler;
		mErrorHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				log.outLog("mErrorHandler == null--->" + msg.what);
				// Codes 8 and 6 clear the run flag and the network activity list, then show a
				// dialog whose button exits the application.
				if (msg.what == 8 || msg.what == 6) {
					MobileOAApplication.setRun(false);
					clearNetActVec();//清除活动列表中的元素	
					MobileOAApplication.getInstance().showdialog(mcontext, true, String.valueOf(msg.obj), msg.what,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									MobileOAApplication.getInstance().dismisDialog();
									MobileOAApplication.getInstance().exit(mcontext);
								}
							}); // 此处弹出登录提示框
				} else if (msg.what == -1) {
					new AlertDialog.Builder(mcontext).setTitle(mcontext.getString(R.string.app_name))
							.setMessage(mcontext.getString(R.string.no_network_connection))
							.setPositiveButton(R.string.exit_ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									mcontext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
									dialog.dismiss();
								}
							}).show();
				} else {
					Toast.makeText(mcontext, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
				}

			}
		};
	}

	/**
	 * Each shorter overload supplies defaults (null url, null parameters, "" msgType, isSec 1,
	 * isZip 1) and ends in the seven-argument form.
	 */
	public void sendRequeset(int msgId) {
		sendRequeset(null, msgId, null);
	}

	public void sendRequeset(String url, int msgId) {
		sendRequeset(url, msgId, null);
	}

	public void sendRequeset(int msgId, Map<String, Object> headparam) {
		sendRequeset(null, msgId, headparam, "");
	}

	/**
	 * 发送请求
	 * 
	 * @param url 服务器地址
	 * @param msgId 协议号
	 * @param headparam 请求参数
	 */
	public void sendRequeset(String url, int msgId, Map<String, Object> headparam) {
		sendRequeset(url, msgId, headparam, "");
	}

	/**
	 * 发送请求
	 * 
	 * @param url 服务器地址
	 * @param msgId 协议号
	 * @param headparam 请求参数
	 * @param msgType 请求类型
	 */
	public void sendRequeset(String url, int msgId, Map<String, Object> headparam, String msgType) {
		sendRequeset(url, msgId, headparam, msgType, 1);
	}

	/**
	 * 发送请求
	 * 
	 * @param url 服务器地址
	 * @param msgId 协议号
	 * @param headparam 请求参数
	 * @param msgType 请求类型
	 * @param isSec 是否加密
	 */
	public void sendRequeset(String url, int msgId, Map<String, Object> headparam, String msgType, Integer isSec) {
		sendRequeset(url, msgId, headparam, msgType, isSec, 1);
	}

	/**
	 * 发送请求
	 * 
	 * @param url 服务器地址
	 * @param msgId 协议号
	 * @param headparam 请求参数
	 * @param msgType 请求类型
	 * @param isSec 是否加密
	 * @param isZip 是否压缩
	 */
	public void sendRequeset(String url, int msgId, Map<String, Object> headparam, String msgType, Integer isSec,
			Integer isZip) {
		// The TransID that domParser saved from the last response is sent with the next request.
		if (NetworkUtil.isOnline(mcontext)) {
			sendRequeset(url, msgId, headparam, msgType, isSec, isZip,
					MobileOAApplication.getInstance().readString("TransID", ""));
		} else {
			// When offline, no Request is built and no progress dialog is shown; only the
			// no-network dialog appears.
			Message message = mErrorHandler.obtainMessage();
			message.what = -1;
			mErrorHandler.sendMessage(message);
		}
	}

	/**
	 * 发送请求
	 * 
	 * @param url 服务器地址
	 * @param msgId 协议号
	 * @param headparam 请求参数
	 * @param msgType 请求类型
	 * @param isSec 是否加密
	 * @param isZip 是否压缩
	 * @param transID
	 */
	public void sendRequeset(String url, int msgId, Map<String, Object> headparam, String msgType, Integer isSec,
			Integer isZip, String transID) {
		// Replaces any previous Request, so cancel() and the isCancel checks only apply to the
		// latest request.
		request = new Request(url);
		request.setMsgId(msgId);
		request.setListener(this);
		request.setmIsSec(isSec);
		request.setmIsZip(isZip);
		request.setmMsgType(msgType);
		request.setmTransID(transID);
		request.setHttpbody(headparam);
		// Subclasses override startprogress() to skip the dialog for some protocols; it runs after
		// request is set, so overrides may read it.
		startprogress();
		send();
	}

	protected void startprogress() {
		startprogress(null);
	}

	/**
	 * 发送请求
	 */
	protected void send() {
		HttpNetService.getInstance().sendRequest(request);
	}

	/**
	 * 清除最近的活动列表
	 * */
	public void clearNetActVec() {
		HttpNetService.getInstance().clearCurrentNetAct();
	}

	/**
	 * 启动进度条
	 */
	protected void startprogress(String msg) {
		// A new dialog is made only when none is showing; a second request started during the
		// first keeps the existing dialog and its text.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new com.telsator.oa.ui.view.Progress(mcontext, this);
			String s = msg == null ? "正在处理..." : msg;
			progressDialog.show();
			View convertView = progressDialog.getLayoutInflater().inflate(R.layout.view_progresslayout, null);
			TextView mTextView = (TextView) convertView.findViewById(R.id.textView1);
			mTextView.setText(s);
			progressDialog.setContentView(convertView, new TableLayout.LayoutParams());
		}
	}

	/**
	 * 关闭进度条
	 */
	protected void closeProgress() {
		// Hook that subclasses override to keep the dialog open for some protocols;
		// forceCloseProgress closes it without that check.
		forceCloseProgress();
	}

	/**
	 * 强制关闭 进度条
	 */
	public void forceCloseProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.progressCancel();
			progressDialog.setIslock(false);
		}
	}

	/**
	 * 取消网络请求
	 */
	public void cancel() {
		// Marks the request cancelled so httpClientCallBack skips delivery, and drops queued what
		// -1 error notices that httpClientError posted to uihandler.
		if (request != null) {
			request.cancelRequest(true);
			if (uihandler != null) {
				uihandler.removeMessages(-1);
			}
		}
	}

	/**
	 * 子类 继承此方法
	 * 
	 * @param loaclName
	 * @param ch
	 * @param start
	 * @param length
	 */
	protected void characters(String loaclName, char[] ch, int start, int length) {
	}

	/**
	 * 网络回调
	 */
	@Override
	public void httpClientCallBack(Response response) {
		// The dialog is locked while the body is parsed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setIslock(true);
		}
		// Kept in a field so that closeProgress overrides can decide by protocol.
		msgId = response.msgId;
		// Cleared so that a failed parse or an empty payload never reposts the previous response's
		// result.
		data = null;
		if (response.httpEntity != null) {
			try {
				InputStream ins = response.httpEntity.getContent();
				// domParser throws after reporting a bad RspCode or a SAX failure, so those paths
				// skip inintHandlerMessage; every exception is only logged here.
				domParser(ins);
				if (uihandler != null && !request.isCancel()) {
					inintHandlerMessage(response.msgId);
				}
			} catch (IllegalStateException e) {
				MobileOAApplication.getInstance().logMessage(e, Handle.class);
			} catch (IOException e) {
				MobileOAApplication.getInstance().logMessage(e, Handle.class);
			} catch (Exception e) {
				MobileOAApplication.getInstance().logMessage(e, Handle.class);
			}
		}
		// Runs on every path, including a response with no entity.
		closeProgress();
	}

	protected int msgId;

	/**
	 * 返回 handler 事件
	 * 
	 * @param msgId 协议号
	 */
	protected void inintHandlerMessage(int msgId) {
		// A payload "return" field other than "0" or "-16" counts as an error. For example "5"
		// becomes httpClientError(5, desc); a missing field counts as success.
		if (data != null && data.get("return") != null && !"0".equals(data.get("return"))
				&& !"-16".equals(data.get("return"))) {
			httpClientError(Integer.parseInt((String) data.get("return")), (String) data.get("desc"));
		} else if (data != null) {
			Message msg = new Message();
			msg.obj = data;
			msg.what = msgId;
			if (uihandler != null)
				uihandler.sendMessage(msg);
		} else if (data == null) {
			if (mErrorHandler != null) {
				Message msg = new Message();
				msg.obj = "服务器返回数据为空";
				msg.what = msgId;
				if (mErrorHandler != null)
					mErrorHandler.sendMessage(msg);
			}
			forceCloseProgress();
		}
	}

	/**
	 * 解析 http package body
	 * 
	 * @param buf
	 * @throws Exception
	 */
	private void domParser(InputStream buf) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Map<String, String> map = new HashMap<String, String>();
		DocumentBuilder db = dbf.newDocumentBuilder();
		db.setEntityResolver(NO_EXTERNAL_ENTITIES);
		Document doc = db.parse(buf);
		doc.normalize();
		// Flattens the direct children of the first MSGRsp element into name → first child's
		// value. Children with no child node are skipped, and a repeated name keeps its last
		// value.
		NodeList itmes = doc.getElementsByTagName("MSGRsp").item(0).getChildNodes();
		for (int i = 0; i < itmes.getLength(); i++) {
			if (itmes.item(i).getFirstChild() != null)
				map.put(itmes.item(i).getNodeName(), itmes.item(i).getFirstChild().getNodeValue());

		}
		buf.close();
		String rspCode = map.get("RspCode");

		log.outLog("RspCode--->" + rspCode);

		// Saved TransID is read back by the six-argument sendRequeset for the next request.
		if (map.get("TransID") != null) {
			log.outLog("TransID--->" + map.get("TransID"));

			MobileOAApplication.getInstance().saveString("TransID", map.get("TransID"));
		}

		// Any RspCode other than "0" is reported through httpClientError and then thrown, so the
		// caller delivers nothing.
		if (!("0".equals(rspCode))) {
			log.outLog("RspDesc--->" + map.get("RspDesc"));

			httpClientError(Integer.parseInt(rspCode), map.get("RspDesc"));
			throw new Exception("exception");
		}

		// Removes CDATA markers that remain in the text value.
		String svcCont = map.get("SvcCont").replace("![CDATA[", "").replace("]]", "");
		log.outLog("--SvcCont---->" + svcCont);

		// An empty SvcCont leaves data null, which inintHandlerMessage reports as empty server
		// data.
		if (svcCont.trim().length() != 0) {
			byte[] data = null;
			data = Base64.decode(svcCont);
			// Fixed order: Base64 first, then gunzip when IsZip is "1", then DES decrypt when
			// IsSec is "1".
			if ("1".equals(map.get("IsZip"))) {
				log.outLog("解压");
				data = GZipUtil.byteDecompress(data);
			}
			if ("1".equals(map.get("IsSec"))) {
				log.outLog("解密");
				data = DES.decrypt(data);
			}
			log.outLog("new String(data)----SvcCont---->" + new String(data));
			// The platform-charset String is used only for this emptiness test and the log;
			// parserData decodes the bytes as UTF-8.
			if (new String(data).trim().length() != 0) {
				parserData(new ByteArrayInputStream(data));
			}
		}
	}

	/**
	 * 解析数据 sax parser xml
	 * 
	 * @param buf
	 * @throws Exception
	 */
	protected void parserData(InputStream buf) throws Exception {
		// 从工厂解析类Factory中获取一个实例。
		SAXParserFactory spf = SAXParserFactory.newInstance();

		// The reader calls back startDocument, startElement, characters and endElement on this
		// object, which fill data.
		try {
			// 从Factory中获取一个SAXParser的实例。
			SAXParser sp = spf.newSAXParser();
			// 从SAXParser中返回一个XMLReader对象
			XMLReader xr = sp.getXMLReader();
			xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
			// 加载ContentHandler类
			xr.setContentHandler(this);
			InputStreamReader isr = new InputStreamReader(buf, "utf-8");
			InputSource is = new InputSource(isr);
			xr.parse(is);
		} catch (SAXException e) {
			httpClientError(13, mcontext.getString(R.string.parserdata));
			MobileOAApplication.getInstance().logMessage(e, Handle.class);
			throw e;
		} finally {
			buf.close();
		}
	}

	/**
	 * 网络回调 error,和 服务器返回的error
	 */
	@Override
	public void httpClientError(int resultCode, String dec) {
		forceCloseProgress();
		if (dec == null) {
			dec = mcontext.getString(R.string.neterror);
		}
		if (resultCode == 14) {
			dec = mcontext.getString(R.string.netcancel);
		}
		Message msg = new Message();
		if (uihandler != null) {
			msg.obj = dec;
			msg.what = -1;
			uihandler.sendMessage(msg);
		}
		Message msg1 = new Message();
		msg1.obj = dec;
		msg1.what = resultCode;
		mErrorHandler.sendMessage(msg1);
	}

	/**
	 * Reads an asset on a background thread: params[0] is the file and params[1] the node name.
	 * Its result, null on any failure, is posted to uihandler with what 100 on the UI thread.
	 */
	class LoadTask extends AsyncTask<String, Integer, HashMap<String, Object>> {
		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			HashMap<String, Object> result = null;
			try {
				result = readNative(mcontext.getResources().getAssets().open(params[0]), params[1]);
			} catch (IOException e) {
				MobileOAApplication.getInstance().logMessage(e, Handle.class);
			} catch (Exception e) {
				MobileOAApplication.getInstance().logMessage(e, Handle.class);
			}
			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			Message msg = new Message();
			msg.obj = result;
			msg.what = 100;
			// uihandler must be non-null here, unlike in the network path.
			uihandler.sendMessage(msg);
			forceCloseProgress();
		}
	}

	public void loadNativeXml(String fileName, String nodeName) {
		new LoadTask().execute(fileName, nodeName);
	}

	/**
	 * 加载native的xml
	 * 
	 * @param buf
	 * @throws Exception
	 */
	public HashMap<String, Object> readNative(InputStream buf, String node) throws Exception {
		// Builds a map from the children of the first element with tag node. Each child that has
		// content becomes a map of its children. A grandchild with one child node becomes a
		// trimmed string; one with more child nodes becomes a map of its children's text. Loops
		// run backwards, so with repeated names the first occurrence wins. Example:
		// <Node><TableNode><a> x </a></TableNode></Node> gives {TableNode={a=x}}.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		HashMap<String, Object> map = new HashMap<String, Object>();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(buf);
		doc.normalize();
		NodeList itmes = doc.getElementsByTagName(node).item(0).getChildNodes();
		for (int i = itmes.getLength() - 1; i >= 0; i--) {
			if (itmes.item(i).getFirstChild() != null) {
				HashMap<String, Object> child = new HashMap<String, Object>();
				map.put(itmes.item(i).getNodeName(), child);
				NodeList childs = itmes.item(i).getChildNodes();
				for (int j = childs.getLength() - 1; j >= 0; j--) {
					if (childs.item(j).getFirstChild() != null) {
						NodeList grands = childs.item(j).getChildNodes();
						if (grands.getLength() > 1) {
							HashMap<String, Object> grand = new HashMap<String, Object>();
							child.put(childs.item(j).getNodeName(), grand);
							for (int h = grands.getLength() - 1; h >= 0; h--) {
								if (grands.item(h).getFirstChild() != null)
									grand.put(grands.item(h).getNodeName(), grands.item(h).getFirstChild().getNodeValue().trim());
							}
						} else
							child.put(childs.item(j).getNodeName(), childs.item(j).getFirstChild().getNodeValue().trim());
					}
				}
			}
		}
		buf.close();
		return map;
	}

	/**
	 * xml pattern 文档开始
	 */
	@Override
	public void startDocument() throws SAXException {
		// Each parse starts with fresh data and list; the node-name maps are loaded only while any
		// of the three is null.
		data = new HashMap<String, Object>();
		list = new ArrayList<HashMap<String, Object>>();
		if (mTableNode == null || mRowNode == null || mMapNode == null) {
			Map<String, Object> nativemap = null;
			try {
				nativemap = readNative(mcontext.getResources().getAssets().open("ListNode.xml"), "Node");
			} catch (IOException e) {
				MobileOAApplication.getInstance().logMessage(e, Handle.class);
			} catch (Exception e) {
				MobileOAApplication.getInstance().logMessage(e, Handle.class);
			}
			if (nativemap != null) {
				// If the asset cannot be read, the maps stay null, every element is treated as a
				// plain field, and loading is retried on the next parse.
				mTableNode = (HashMap<String, Object>) nativemap.get("TableNode");
				mRowNode = (HashMap<String, Object>) nativemap.get("RowNode");
				mMapNode = (HashMap<String, Object>) nativemap.get("MapNode");
			}
		}

	}

	/**
	 * xml uri, xml 元素
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName != null) {
			localName = localName.trim();
		}
		mlocalName = localName;
		// Drops text collected before this tag, such as a parent's whitespace, so it does not join
		// the child's value.
		sb.delete(0, sb.length());
		// A table element puts a new list into data under its name, and a repeated table name
		// replaces the earlier list. A row element appends a new map to the current list; a row
		// outside any table is filled but never stored.
		if (mTableNode != null && mTableNode.containsValue(localName)) {
			list = new ArrayList<HashMap<String, Object>>();
			data.put(localName, list);
		} else if (mRowNode != null && mRowNode.containsValue(localName)) {
			map = new HashMap<String, Object>();
			if (list != null)
				list.add(map);
		}
		log.outLog("mlocalName--startElement-->" + localName);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (mlocalName != null && ch != null) {
			log.outLog("mlocalName-->" + mlocalName + "--ch---->" + new String(ch, start, length));
			sb.append(new String(ch, start, length));
		}
	}

	/**
	 * 结束元素
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName != null) {
			localName = localName.trim();
		}
		// Example with Rows in TableNode and Row in RowNode:
		// <Rows><Row><Name>A</Name></Row></Rows> gives data {Rows=[{Name=A}]}. Elements with no
		// text store nothing, so their key is absent.
		if (mTableNode != null && mTableNode.containsValue(localName)) {
			list = null;
		} else if (mRowNode != null && mRowNode.containsValue(localName)) {
			map = null;
		} else if (map != null && sb.length() > 0) {
			map.put(mlocalName, sb.toString());
		} else if (data != null && sb.length() > 0) {
			data.put(mlocalName, sb.toString());
		}
		// With the name cleared, characters ignores text between this end tag and the next start
		// tag.
		mlocalName = null;
		sb.delete(0, sb.length());

	}

	/**
	 * 获取解析后的数据
	 * 
	 * @return data
	 */
	public Object getResponseData() {
		// Null before the first parse and after an empty payload.
		return data;
	}
}
