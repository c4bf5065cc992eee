/*
 * Shows either an approval item or a draft as a set of tabs, each backed by a fragment class that
 * gets the launching intent's extras. The isApproval extra picks the mode. Approval mode builds
 * basic, detail, record and, unless isHistory is set, submit tabs, with the title taken from the
 * extras. Draft mode builds detail and submit tabs under a fixed title. The selected tab's tag is
 * saved across recreation and reselected once the tabs exist, onDestroy clears the tabs, and the
 * other lifecycle callbacks only write log lines.
 */
package com.telsator.oa.ui.mianactivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.telsator.oa.ui.fragment.ApprovalDetailBasicFragment;
import com.telsator.oa.ui.fragment.ApprovalDetailDetailFragment;
import com.telsator.oa.ui.fragment.ApprovalDetailRecordFragment;
import com.telsator.oa.ui.fragment.ApprovalDetailSubmitFragment;
import com.telsator.oa.ui.fragment.DraftDetailFragment;
import com.telsator.oa.ui.fragment.DraftSubmitFragment;
import com.telsator.oa.utils.LogUtil;
import com.telsator.oa.utils.TabManager;

public class ApprovalDetailAndDraftActivity extends FragmentActivity {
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
	 * 标识页面是否为审批页
	 */
	private boolean isApproval = false;

	/**
	 * 接收上一页传递过来的值
	 */
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.approval_detail_and_draft);
		initDatas();
		findViews();
		// An intent without extras leaves isApproval false, so the draft tabs are built.
		if (isApproval) {
			initApprovalDatas();
		} else {
			initDraftDatas();
		}

		// This runs after the tabs are added so that the saved tag names an existing tab; "submit"
		// is absent for history approvals, so that tag only resolves when isHistory is false.
		if (savedInstanceState != null
				&& savedInstanceState.getString("tab") != null
				&& !savedInstanceState.getString("tab").equals("")) {
			tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.getLog(this.getClass()).outLog("onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.getLog(this.getClass()).outLog("onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.getLog(this.getClass()).outLog("onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.getLog(this.getClass()).outLog("onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.getLog(this.getClass()).outLog("onDestroy");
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
			if (bundle != null) {
				// Bundle.getBoolean yields false when the key is absent, so only an explicit true
				// selects approval mode.
				isApproval = bundle.getBoolean("isApproval");
			}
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
		// These defaults stand when the extras are missing: an empty title and a non-history item,
		// which shows all four tabs.
		String title = "";
		boolean isHistory = false;
		if (bundle != null) {
			title = bundle.getString("title");
			isHistory = bundle.getBoolean("isHistory");
		}
		titleTV.setText(title);

		tabManager = new TabManager(this, tabHost, R.id.approval_detail_content);
		tabHost.setup();
		// Every indicator inflates the same tab layout; unlike ApprovalActivity, no ids are
		// reassigned, since nothing here looks the labels up later.
		View basic = LayoutInflater.from(this).inflate(
				R.layout.approval_detail_and_draft_tab, null);
		TextView basicTV = (TextView) basic
				.findViewById(R.id.approval_detail_tab_tv);
		basicTV.setText(getString(R.string.approval_detail_tab_basic));

		View detail = LayoutInflater.from(this).inflate(
				R.layout.approval_detail_and_draft_tab, null);
		TextView detailTV = (TextView) detail
				.findViewById(R.id.approval_detail_tab_tv);
		detailTV.setText(getString(R.string.approval_detail_tab_detail));

		View record = LayoutInflater.from(this).inflate(
				R.layout.approval_detail_and_draft_tab, null);
		TextView recordTV = (TextView) record
				.findViewById(R.id.approval_detail_tab_tv);
		recordTV.setText(getString(R.string.approval_detail_tab_record));

		View submit = LayoutInflater.from(this).inflate(
				R.layout.approval_detail_and_draft_tab, null);
		TextView submitTV = (TextView) submit
				.findViewById(R.id.approval_detail_tab_tv);
		submitTV.setText(getString(R.string.approval_detail_tab_submit));

		tabManager.addTab(tabHost.newTabSpec("basic")
				.setIndicator(basic),new ApprovalDetailBasicFragment().getClass(), bundle);
		tabManager.addTab(
				tabHost.newTabSpec("detail").setIndicator(detail), new ApprovalDetailDetailFragment().getClass(), bundle);
		tabManager.addTab(tabHost.newTabSpec("record").setIndicator(record),
				new ApprovalDetailRecordFragment().getClass(), bundle);
		// With isHistory true the submit tab is not added, leaving three tabs.
		if (!isHistory)
			tabManager.addTab(tabHost.newTabSpec("submit").setIndicator(submit),
					new ApprovalDetailSubmitFragment().getClass(), bundle);
	}

	/**
	 * 填充数据
	 */
	private void initDraftDatas() {
		// Drafts ignore the title extra and always use the draft_title string.
		titleTV.setText(getString(R.string.draft_title));

		tabManager = new TabManager(this, tabHost, R.id.approval_detail_content);
		tabHost.setup();
		View detail = LayoutInflater.from(this).inflate(
				R.layout.approval_detail_and_draft_tab, null);
		TextView detailTV = (TextView) detail
				.findViewById(R.id.approval_detail_tab_tv);
		detailTV.setText(getString(R.string.draft_tab_detail));

		View submit = LayoutInflater.from(this).inflate(
				R.layout.approval_detail_and_draft_tab, null);
		TextView submitTV = (TextView) submit
				.findViewById(R.id.approval_detail_tab_tv);
		submitTV.setText(getString(R.string.draft_tab_submit));

		tabManager.addTab(tabHost.newTabSpec("detail")
				.setIndicator(detail),new DraftDetailFragment().getClass(), bundle);
		tabManager.addTab(
				tabHost.newTabSpec("submit").setIndicator(submit), new DraftSubmitFragment().getClass(), bundle);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the current tag, such as "record" or "submit", under "tab" for onCreate to read
		// back.
		outState.putString("tab", tabHost.getCurrentTabTag());
	}
}
