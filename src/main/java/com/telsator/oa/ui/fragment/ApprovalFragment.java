/*
 * Base for the approval list fragments. onCreate sends the first request through requestData
 * before any view exists, onCreateView returns an empty LinearLayout, and onActivityCreated calls
 * showData to fill it from the data fields. The three static flags are shared by every instance of
 * every subclass. onActivityResult sets them after a submit result, and a list fragment reloads on
 * its flag, as ApprovalDoneFragment does in onResume.
 */
package com.telsator.oa.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telsator.oa.handle.ApprovalCenterHandle;
import com.telsator.oa.ui.adapter.ApprovalMoreListAdapter;
import com.telsator.oa.ui.view.RefreshListView;
import com.telsator.oa.utils.CommonUtil;
import com.telsator.oa.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 刷新缓存：该类支持各个界面的分类的刷新，其包括三个参数：isShouldRequestWait,
 * isShouldRequestDone和isShouldRequestSend
 */
public abstract class ApprovalFragment extends Fragment {

	protected LayoutInflater inflater = null;

	/**
	 * 0x64 is 100; onActivityResult reacts only to results carrying this code.
	 */
	protected final int RESQUEST_RESULT_FOR_SUBMIT = 0x64;// 提交界面的请求码
	protected RefreshListView lvListView = null;// 审批列表列表

	protected ApprovalMoreListAdapter listAdapt = null;

	/**判断是否从待办界面点击提交按钮后，应请求总数和待办已办列表数据*/
	protected static boolean isShouldRequestWait = false;
	/**判断是否重新请求已办的数据*/
	protected static boolean isShouldRequestDone = false;
	/**判断是否重新请求已发的数据*/
	protected static boolean isShouldRequestSend = false;

	// 以下为界面的数据
	protected ArrayList<HashMap<String, String>> dealList = new ArrayList<HashMap<String, String>>();// 存储收发件已办三个列表各自的数据
	protected int totalCount = 0;// 当前列表总共条数（三个列表其中一个）
	/**
	 * Row position passed to setSelection when the list is rebuilt: onPause stores the first
	 * visible row, and a load-more stores the last visible one.
	 */
	protected int recordLine = 0;

	protected ApprovalCenterHandle handle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.getLog(getClass()).outLog("onCreate");
		inflater = LayoutInflater.from(this.getActivity());
		
		// Requesting here rather than in onCreateView means a retained instance does not request
		// again when only its view is recreated.
		requestData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.getLog(getClass()).outLog("onCreateView");
		// The inflater of the current activity: a retained instance gets a new one after rotation.
		this.inflater = inflater;
		// An empty container; showData replaces its children with the real layout.
		return new LinearLayout(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.getLog(getClass()).outLog("onActivityCreated");

		showData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.getLog(getClass()).outLog("onSaveInstanceState");
		// From the first save on, the instance is retained, so after a configuration change its
		// lists, counts and handle are kept and onCreate does not run again.
		setRetainInstance(true);
	}
	@Override
	public void onDestroyView() {
		LogUtil.getLog(getClass()).outLog("onDestroyView");
		super.onDestroyView();
		CommonUtil.clear(listAdapt);
		CommonUtil.clear(lvListView);
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.getLog(getClass()).outLog("onStart");
	}

	@Override
	public void onPause() {
		// Saved here so the next showData can scroll back to where the user was.
		recordLine =  lvListView
				.getFirstVisiblePosition();
		super.onPause();
		LogUtil.getLog(getClass()).outLog("onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.getLog(getClass()).outLog("onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.getLog(getClass()).outLog("onDestroy");
		CommonUtil.clear(inflater);
		CommonUtil.clear(lvListView);
		CommonUtil.clear(dealList);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.getLog(getClass()).outLog("onActivityResult");
		if (resultCode == Activity.RESULT_OK
				&& requestCode == RESQUEST_RESULT_FOR_SUBMIT && data != null) {
			// Wait is reloaded only when the result says isClickSubmit, while Done and Send are
			// marked for reload on any OK result with this code.
			isShouldRequestWait =(Boolean) data.getExtras().get("isClickSubmit");
			isShouldRequestDone = true;
			isShouldRequestSend = true;
		}
	}

	protected abstract void requestData();

	protected abstract void showData();

}
