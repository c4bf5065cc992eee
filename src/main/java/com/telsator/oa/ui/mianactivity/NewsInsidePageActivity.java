/*
 * Shows one news or notice item in a WebView, loaded through the server's proxy action with the
 * item id, the stored "TransID" value and a type of 1 for news or 2 for notices. Links open inside
 * the same WebView and show a progress bar until loading reaches 100. Downloads go to a
 * DownLoadHandle that is created on first use. Zoom controls are turned on after a link navigation
 * and turned off on a download, on Back and on destroy.
 */
package com.telsator.oa.ui.mianactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsator.oa.handle.DownLoadHandle;
import com.telsator.oa.utils.LogUtil;

/**
 * @ClassName: NewsInsidePageActivity
 * @Description:  新闻与通知内部页面
 */
public class NewsInsidePageActivity extends Activity{

	//进度条
	private ProgressBar progressbar;
	
	private static LogUtil log = LogUtil.getLog(NewsInsidePageActivity.class);
	private WebView mWebView;
	private TextView title = null;
	private DownLoadHandle handle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_insidepage);
		progressbar = (ProgressBar) findViewById(R.id.bar);
		mWebView = (WebView) findViewById(R.id.webview);
		title = (TextView)findViewById(R.id.innerpage_title);
		// viewId 0 titles the page as news; any other value titles it as a notice.
		title.setText(getIntent().getIntExtra("viewId", 0)==0?R.string.news:R.string.notice);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8"); 
		mWebView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				log.outLog("shouldOverrideUrlLoading-url-onDownloadStart->"+url);
				//执行下载操作
				if(handle==null){
					handle = new DownLoadHandle(NewsInsidePageActivity.this, null);
				}
				mWebView.getSettings().setBuiltInZoomControls(false);
				handle.sendRequeset(url, 1);
				
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				log.outLog("shouldOverrideUrlLoading-url-->"+url);
				progressbar.setVisibility(View.VISIBLE);  
				mWebView.getSettings().setBuiltInZoomControls(true);
				view.loadUrl(url);
				// Returning true after loading the URL into the same view keeps link navigation
				// inside this WebView.
				return true;
			}
		});
		// The proxy URL passes NewsId as url, the saved TransID as sesId, type 1 or 2 taken from
		// viewId, and accessType=1.
		mWebView.loadUrl(MobileOAApplication.getInstance().getmServerAddress()+"newsandNoticeProxy.action?"+"url="
                + getIntent().getStringExtra("NewsId")+"&"+"sesId="+ MobileOAApplication.getInstance().readString("TransID","")+"&"+"type="+(getIntent().getIntExtra("viewId", 0)==0?1:2)+"&"+"accessType=1");
		progressbar.setVisibility(View.VISIBLE);
		mWebView.setWebChromeClient(new WebChromeClient() {   
			@Override   
			public void onProgressChanged(WebView view, int newProgress) {   
				LogUtil.getLog(getClass()).outLog("onProgressChanged:newProgress: "+newProgress);
				// The bar is hidden only once progress reaches 100; partial progress leaves it
				// visible.
				if (newProgress >= 100) {   
					progressbar.setVisibility(View.GONE);//加载完网页进度条消失   
				}   
				super.onProgressChanged(view, newProgress);   
			}
		});
	}
	@Override
	protected void onDestroy() {
		mWebView.getSettings().setBuiltInZoomControls(false);
		// The cache is cleared and the view destroyed before the field is dropped, so that WebView
		// resources are released with the activity.
		mWebView.clearCache(true);
		mWebView.destroy();
		mWebView = null;
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 返回键优先在网页内后退

		 // Back walks web history first. Back with no history clears the download handle and
		 // finishes; any other key gets the default handling.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 mWebView.getSettings().setBuiltInZoomControls(false);
			 if(mWebView.canGoBack()){
			     mWebView.goBack();//返回上一页面
			     return true;
			   }
			 if(handle!=null){
				 handle.clear();
			 }
			 finish();
		 }
		return super.onKeyDown(keyCode, event);
	}
	
}
