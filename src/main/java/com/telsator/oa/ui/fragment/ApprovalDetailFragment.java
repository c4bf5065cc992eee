/*
 * Abstract base for the approval detail tabs, driving a fixed request, parse and draw cycle. A
 * handler made in the constructor takes each message's obj, runs getData, keeps the result in
 * object and calls showData. onCreate calls requestData with that handler before any view exists.
 * onCreateView returns an empty LinearLayout for subclasses to fill, and onActivityCreated calls
 * showData again so a reply that came early, or one kept by a retained instance, is drawn.
 * Subclass showData must therefore accept a null object and a null getView().
 */
package com.telsator.oa.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telsator.oa.utils.CommonUtil;
import com.telsator.oa.utils.LogUtil;

/**
 * @see 待审批单据列表点击摸一条数据后进入其详情界面
 * @see Extended Fragment
 */
public abstract class ApprovalDetailFragment extends Fragment {
	protected LayoutInflater inflater;
	protected Handler handler;
	protected Object object;
	
	public ApprovalDetailFragment() {
		// A Handler built without a Looper is bound to the looper of the thread that constructs
		// the fragment, so getData and showData run there.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				object = getData(msg.obj);
				showData(object);
			}
		};
	}
	
    /**
	 * @see 访问服务器
	 */
	protected abstract void requestData(Handler handler);
	

	/**
	 * @see 解析响应数据
	 */
	protected abstract Object getData(Object object);

	/**
	 * @see 呈现数据
	 */
	protected abstract void showData(Object object);
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LogUtil.getLog(this.getClass()).outLog("onCreate");
		
		inflater = LayoutInflater.from(getActivity());
		// The request starts here, not in onCreateView, so a retained instance that skips onCreate
		// does not fetch again.
		requestData(handler);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.getLog(this.getClass()).outLog("onCreateView");
		// The inflater of the current activity: a retained instance gets a new one after rotation.
		this.inflater = inflater;
		
		return new LinearLayout(getActivity());
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		LogUtil.getLog(this.getClass()).outLog("onActivityCreated");
		
		showData(object);
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        
    	LogUtil.getLog(this.getClass()).outLog("onSaveInstanceState");
        
        // Retention keeps this instance through a configuration change, so onCreate and
        // requestData are not repeated and the stored object is redrawn in onActivityCreated.
        setRetainInstance(true);
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.getLog(this.getClass()).outLog("onDestroyView");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.getLog(this.getClass()).outLog("onStart");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.getLog(this.getClass()).outLog("onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.getLog(this.getClass()).outLog("onStop");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.getLog(this.getClass()).outLog("onResume");
	}
    
	@Override
    public void onDestroy() {
		super.onDestroy();
		
		LogUtil.getLog(this.getClass()).outLog("onDestroy"); 
		
		CommonUtil.clear(inflater);
	    CommonUtil.clear(object);
	}
}
