/*
 * Base for the draft pages: each subclass sends one request and turns the reply into a view.
 * onCreate sends the request through requestData, giving it handler. When the reply arrives,
 * handler stores getData's result in object and calls showData. onCreateView returns an empty
 * LinearLayout that showData fills. onActivityCreated calls showData again so the view is built
 * from any reply that arrived before it existed. Subclasses must check getView() in showData,
 * because the reply may come before the view exists.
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

public abstract class DraftFragment extends Fragment {
	/**
	 * Holds getData's result for the last reply; it stays null until a reply arrives, so showData
	 * must accept null.
	 */
	protected Object object;

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message on this handler is treated as the reply, whatever its what value.
			object = getData(msg.obj);
			showData(object);
		};
	};

	protected LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.getLog(getClass()).outLog("onCreate");
		inflater = LayoutInflater.from(getActivity());
		// Sent only here, and a retained instance skips onCreate when its activity is rebuilt, so
		// the request is not repeated then.
		requestData(handler);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.getLog(getClass()).outLog("onCreateView");
		// The inflater of the current activity: a retained instance gets a new one after rotation.
		this.inflater = inflater;
		// An empty container; showData swaps its children whenever the data is shown.
		return new LinearLayout(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.getLog(getClass()).outLog("onActivityCreated");
		// If the reply came first, this builds the view from it; if not, the handler's later
		// showData call does.
		showData(object);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.getLog(getClass()).outLog("onDestroyView");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.getLog(getClass()).outLog("onSaveInstanceState");
		// Once state has been saved, the fragment is retained, so object and the subclass fields
		// survive the activity being rebuilt.
		setRetainInstance(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.getLog(getClass()).outLog("onStart");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.getLog(getClass()).outLog("onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.getLog(getClass()).outLog("onStop");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.getLog(getClass()).outLog("onResume");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.getLog(getClass()).outLog("onDestroy");
		// Runs after super.onDestroy and after the logging.
		CommonUtil.clear(inflater);
		CommonUtil.clear(object);
	}

	// 对Object进行处理
	protected abstract Object getData(Object object);

	// 请求数据
	protected abstract void requestData(Handler handler);

	// 对数据进行显示
	protected abstract void showData(Object object);
}
