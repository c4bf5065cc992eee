/*
 * Shows the detail section of an approval record, either as an expandable list or, when the detail
 * is a single "newsurl" entry, as a web page. requestData makes the same queryOADetail.action call
 * as the basic tab. getData picks the "detail" list and sets isNewsUrl and newsUrl, and showData
 * reads that flag to choose a layout. In web mode the page loads through the server's
 * newsandNoticeProxy.action, links open inside the WebView behind a progress bar, downloads go to
 * a DownLoadHandle and the back key walks page history. onDestroy destroys the WebView and clears
 * the list objects.
 */
package com.telsator.oa.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.telsator.oa.bean.XmlBean;
import com.telsator.oa.handle.ApprovalHandle;
import com.telsator.oa.handle.DownLoadHandle;
import com.telsator.oa.ui.adapter.MyExpandableListAdapter;
import com.telsator.oa.ui.mianactivity.MobileOAApplication;
import com.telsator.oa.ui.mianactivity.R;
import com.telsator.oa.utils.CommonUtil;
import com.telsator.oa.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * @see 待审批单据列表点击摸一条数据后进入其详情界面
 * @see Extended Fragment
 */
public class ApprovalDetailDetailFragment extends ApprovalDetailFragment {
	private ExpandableListView expandableListView;
	private MyExpandableListAdapter adapter;
	
	private DownLoadHandle handle;
	private ProgressBar progressbar;
	private WebView mWebView;
	/**
	 * Written by getData and read by showData; the base handler always calls them in that order.
	 */
	private String newsUrl = "";
	private boolean isNewsUrl = false;

	@Override
	protected void requestData(Handler handler) {
		ApprovalHandle handle = new ApprovalHandle(getActivity(), handler);
		Map<String, Object> maps = handle.initRequestParam(
						105,
						getActivity().getIntent().getStringExtra("url"));
		handle.sendRequeset(MobileOAApplication.getInstance().getmServerAddress() + "OAMobileOffice!queryOADetail.action",
				0, maps, "0011", 1, 0);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object getData(Object object) {
		ArrayList<Object> list = null;
		if (null != object) {
			if(object instanceof Map
						&& ((Map<String, Object>) object).get("detail") instanceof ArrayList<?>){
				list = (ArrayList<Object>) ((Map<String, Object>) object).get("detail");
				// Example: a "detail" list holding one XmlBean with key "newsurl" turns on web
				// mode with that bean's value; a list of two items, or one bean with any other
				// key, stays in list mode.
				if(null != list 
						   && 1 == list.size() 
						   && list.get(0) instanceof XmlBean) {
					XmlBean bean = ((XmlBean)list.get(0));
					if ("newsurl".equals(bean.getmKey())) {
						isNewsUrl = true;
						
						newsUrl = bean.getValue();
						LogUtil.getLog(this.getClass()).outLog("getData:newsUrl: " + newsUrl);
					}
				}
				
				LogUtil.getLog(this.getClass()).outLog("getData:list: " + list);
			}
		}
		// The list is returned in both modes; in web mode showData uses it only to pass its null
		// check.
		return list;
	}
	
	@SuppressWarnings("unchecked")
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void showData(Object object) {
		if (null != object && null != getView()) {
			// Both branches first empty the root view, so a second reply replaces the earlier
			// content instead of stacking on it.
			if (!isNewsUrl) { //isNewsUrl = false
				View view = getView();
				((ViewGroup) view).removeAllViews();
				((ViewGroup) view).addView(inflater.inflate(
						R.layout.approval_detail_common, null));
				expandableListView = (ExpandableListView) view.findViewById(
								R.id.approval_detail_common_elv);
				adapter = new MyExpandableListAdapter(getActivity(),
						(ArrayList<Object>) object);
				expandableListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else { //isNewsUrl = true 
				View view = getView();
				((ViewGroup) view).removeAllViews();
				((ViewGroup) view).addView(inflater.inflate(
						R.layout.activity_news_insidepage, null));
				
				// The news layout's view with id ll is hidden in this tab.
				view.findViewById(R.id.ll).setVisibility(View.GONE);
				
				// Here is progressBar   
		        progressbar = (ProgressBar) view.findViewById(R.id.bar);
		        
		        mWebView = (WebView) view.findViewById(R.id.webview);
		        //不允许访问本地文件
		        mWebView.getSettings().setAllowFileAccess(false);
		 		//支持JavaScript
		        mWebView.getSettings().setJavaScriptEnabled(true);
		        //设置编码
		        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		        //是否可以后退
		        mWebView.canGoBack();  
		        //是否可以向前
		        mWebView.canGoForward();
		        
		        /* 参数：
		         * url【导致下载的url】
		         * userAgent【ua string】
		         * contentDisposition【Content-disposition header】
		         * mimetype【mimetype】
		         * contentLength【文件大小】
		         */
		        mWebView.setDownloadListener(new DownloadListener() {
					@Override
					public void onDownloadStart(String url, String userAgent,
							String contentDisposition, String mimetype,
							long contentLength) {
						LogUtil.getLog(this.getClass()).outLog("onDownloadStart:url: " + url);
						// Created on the first download and reused after that; the back-key
						// listener clears it.
						if (null == handle) {
							handle = new DownLoadHandle(getActivity(), null);
						}
						mWebView.getSettings().setBuiltInZoomControls(false);
						handle.sendRequeset(url, 1);
					}
				});
		        
		        mWebView.setWebViewClient(new WebViewClient() {
					
					// Returning true after loadUrl keeps the link inside this WebView, and the bar
					// stays visible until onProgressChanged reaches 100.
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						LogUtil.getLog(this.getClass()).outLog("shouldOverrideUrlLoading:url: " + url);
						
						progressbar.setVisibility(View.VISIBLE);
						mWebView.getSettings().setBuiltInZoomControls(true);
						view.loadUrl(url);
						
						return true;
		            } 
		        });
		        // 加载显示的资源URL
		        mWebView.loadUrl(
		        		MobileOAApplication.getInstance().getmServerAddress()
									+ "newsandNoticeProxy.action?url="
									+ encodeParam(newsUrl)
									+ "&sesId="
									+ MobileOAApplication.getInstance()
											.readString("TransID", "")
									+ "&type="
									+ 1
									+ "&accessType="
									+ 2);
		        // Shown before loading starts; the chrome client below hides it once progress is
		        // at least 100.
		        progressbar.setVisibility(View.VISIBLE);
		        mWebView.setWebChromeClient(new WebChromeClient() {
					public void onProgressChanged(WebView view, int newProgress) {
						LogUtil.getLog(this.getClass()).outLog("onProgressChanged:newProgress: " + newProgress);
		                if (newProgress >= 100) {
		                	progressbar.setVisibility(View.GONE);
		                }

		                super.onProgressChanged(view, newProgress);
		            }
		        });
		        mWebView.requestFocus();
		        mWebView.requestFocusFromTouch();
		        mWebView.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean result = false;
						LogUtil.getLog(this.getClass()).outLog("onKey:keyCode: " + keyCode);
						// Back steps through the page history and consumes the key; a press sends
						// a down and an up event, and only the up goes back a page. With no
						// history left, it returns false so the activity handles back, and
						// clears the download handle. Other keys pass on.
						if ((keyCode == KeyEvent.KEYCODE_BACK)) {
							mWebView.getSettings().setBuiltInZoomControls(false);
							if (mWebView.canGoBack()) {
								if (event.getAction() == KeyEvent.ACTION_UP) {
									mWebView.goBack();
								}
								
								return true;
							}
						}
						if (null != handle && keyCode == KeyEvent.KEYCODE_BACK) {
							handle.clear();
						}
						return result;
					}
				});
			}
			
			LogUtil.getLog(getClass()).outLog("getData:showData: " + object);
		}
	}
	
	/**
	 * A null value comes back unchanged, and if UTF-8 encoding throws, the raw value is returned.
	 */
	private static String encodeParam(String value) {
		if (null == value) {
			return value;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	/**
	 * Only the list objects are cleared here; the WebView lives until onDestroy.
	 */
	@Override
    public void onDestroyView() {
		super.onDestroyView();
		
		CommonUtil.clear(adapter);
		CommonUtil.clear(expandableListView);
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The WebView is destroyed once and then set to null so no later call reaches a destroyed
		// instance.
		if (null != mWebView) {
			mWebView.getSettings().setBuiltInZoomControls(false);
			mWebView.clearCache(true);
			mWebView.destroy();
			
			mWebView = null;
		}
		
		if (null != handler) {
			handler.removeMessages(0);
		}
		
		CommonUtil.clear(adapter);
		CommonUtil.clear(expandableListView);
	}
}
