/*
 * Shows the approval screen as three tabs (wait, done and send), each backed by a fragment class
 * that receives the launching intent's extras. onCreate builds the tabs, then requests the per-tab
 * counts from the server. The reply arrives through numsHandler, and showNums appends each count
 * to its tab label. The selected tab's tag is saved across recreation, and onDestroy drops pending
 * replies and releases the tab objects.
 */
package com.telsator.oa.ui.mianactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.telsator.oa.handle.Handle;
import com.telsator.oa.ui.fragment.ApprovalDoneFragment;
import com.telsator.oa.ui.fragment.ApprovalSendFragment;
import com.telsator.oa.ui.fragment.ApprovalWaitFragment;
import com.telsator.oa.utils.CommonUtil;
import com.telsator.oa.utils.LogUtil;
import com.telsator.oa.utils.TabManager;

import java.util.HashMap;
import java.util.Map;

public class ApprovalActivity extends FragmentActivity {
	/**
	 * android主标题
	 */
	private TextView titleTV;

	/**
	 * 页面的跳转
	 */
	private TabManager tabManager;

	/**
	 * tab按钮页
	 */
	private TabHost tabHost;

	/**
	 * 接收上一页传递过来的值
	 */
	private Bundle bundle;

	/**
	 * 待办数量请求网络
	 */
	private Handle numsHandle;

	/**
	 * 网络请求参数
	 */
	private Map<String, Object> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.approval_detail_and_draft);


		// Must run before initApprovalDatas, because the bundle it stores is handed to every tab
		// fragment; findViews must also come first, since initApprovalDatas uses titleTV and
		// tabHost.
		initDatas();

		findViews();

		initApprovalDatas();
		
		// 待办数量请求网络
		requestNums();

		// This has to come after the tabs are added, otherwise the saved tag (for example "done")
		// matches no tab yet; an absent or empty tag leaves the first tab showing.
		if (savedInstanceState != null
				&& savedInstanceState.getString("tab") != null
				&& !savedInstanceState.getString("tab").equals("")) {
			tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.getLog(this.getClass()).outLog("onResume");
	}

	/**
	 * 待办数量请求网络
	 */
	public void requestNums() {
		// The Handle and its empty parameter map are made on the first call only, so later calls
		// reuse them.
		if (numsHandle == null) {
			numsHandle = new Handle(this, numsHandler);
			map = new HashMap<String, Object>();
		}
		// 提交网络
		numsHandle.sendRequeset(MobileOAApplication.getInstance()
				.getmServerAddress() + "OAMobileOffice!qryUnifyTaskCount.action",
				1, map, "0011");
	}

	/**
	 * 回调结果
	 */
	Handler numsHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (null == msg.obj) {
				return;
			}
			// Only what 1 is handled, the same value requestNums passes to sendRequeset, and only
			// when the payload is a HashMap.
			switch (msg.what) {
			case 1:
				if (msg.obj instanceof HashMap<?, ?>) {
					showNums((Map<String, Object>) msg.obj);
				}
				break;
			}
		}
	};

	/**
	 * 显示待办数量
	 * 
	 * @param map
	 */
	private void showNums(Map<String, Object> map) {
		if (map == null || map.size() <= 0) {
			return;
		}
		String wait = CommonUtil.getMapValue(map, "todo");
		String done = CommonUtil.getMapValue(map, "done");
		String send = CommonUtil.getMapValue(map, "mydone");
		try {
			if (!CommonUtil.isEmpty(wait)) {
				// The id 100 is assigned in initApprovalDatas. It must stay in step with that code.
				TextView waitTV = (TextView) findViewById(100);
				waitTV.setText(getString(R.string.approval_wait) + "(" + wait
						+ ")");
			}
			if (!CommonUtil.isEmpty(done)) {
				TextView doneTV = (TextView) findViewById(101);
				doneTV.setText(getString(R.string.approval_done) + "(" + done
						+ ")");
			}
			if (!CommonUtil.isEmpty(send)) {
				TextView sendTV = (TextView) findViewById(102);
				sendTV.setText(getString(R.string.approval_send) + "(" + send
						+ ")");
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing queued what-1 messages stops a reply already posted from reaching showNums
		// after the activity is destroyed.
		if (numsHandler != null) {
			numsHandler.removeMessages(1);
			numsHandler = null;
		}
		CommonUtil.clear(map);
		CommonUtil.clear(numsHandle);
		if (tabHost != null) {
			tabHost.clearAllTabs();
			tabHost = null;
		}
		if (tabManager != null) {
			tabManager.clear();
			tabManager = null;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		if (getIntent() != null) {
			bundle = getIntent().getExtras();
		}
	}

	/**
	 * 找到控件
	 */
	private void findViews() {
		titleTV = (TextView) findViewById(R.id.approval_detail_title_tv);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
	}

	/**
	 * 填充数据
	 */
	private void initApprovalDatas() {
		titleTV.setText(getString(R.string.exami));

		tabManager = new TabManager(this, tabHost, R.id.approval_detail_content);
		tabHost.setup();
		View wait = LayoutInflater.from(this).inflate(
				R.layout.approval_detail_and_draft_tab, null);
		TextView waitTV = (TextView) wait
				.findViewById(R.id.approval_detail_tab_tv);
		waitTV.setText(getString(R.string.approval_wait));
		// All three indicators are inflated from one layout and share one TextView id, so each
		// label gets a distinct id here for showNums to look it up later.
		waitTV.setId(100);

		View done = LayoutInflater.from(this).inflate(
				R.layout.approval_detail_and_draft_tab, null);
		TextView doneTV = (TextView) done
				.findViewById(R.id.approval_detail_tab_tv);
		doneTV.setText(getString(R.string.approval_done));
		doneTV.setId(101);

		View send = LayoutInflater.from(this).inflate(
				R.layout.approval_detail_and_draft_tab, null);
		TextView sendTV = (TextView) send
				.findViewById(R.id.approval_detail_tab_tv);
		sendTV.setText(getString(R.string.approval_send));
		sendTV.setId(102);

		tabManager.addTab(tabHost.newTabSpec("wait")
				.setIndicator(wait),new ApprovalWaitFragment().getClass(), bundle);
		tabManager.addTab(
				tabHost.newTabSpec("done").setIndicator(done), new ApprovalDoneFragment().getClass(), bundle);
		tabManager.addTab(tabHost.newTabSpec("send").setIndicator(send),
				new ApprovalSendFragment().getClass(), bundle);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the tag of the tab in view ("wait", "done" or "send") under "tab" for onCreate to
		// restore.
		outState.putString("tab", tabHost.getCurrentTabTag());
	}
}
