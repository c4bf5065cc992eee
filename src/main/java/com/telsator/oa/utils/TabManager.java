/*
 * Drives a TabHost whose tab bodies are empty views, while the real pages are Fragments swapped
 * inside a separate container. addTab records each tab's Fragment class and arguments.
 * onTabChanged then detaches the previous page and attaches or creates the new one in one
 * transaction. mTabs and mLastTab are the shared state between these calls, and clear resets both.
 */
package com.telsator.oa.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;

/**
 * TabHost的页面切换: 每个tab对应一个Fragment, 显示在容器控件中, 以tab的tag添加.
 * 切换时分离(detach)原来的Fragment, 再关联(attach)或新建新的Fragment.
 */
public class TabManager implements TabHost.OnTabChangeListener {
	private final FragmentActivity mActivity;
	private final TabHost mTabHost;
	private final int mContainerId;
	/**
	 * Keyed by tab tag; the same tag names each Fragment in the FragmentManager, which is how
	 * addTab finds restored ones.
	 */
	private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
	/** 当前显示的tab */
	private TabInfo mLastTab;

	/**
	 * tab信息
	 */
	private static final class TabInfo {
		private final String tag;
		private final Class<?> clss;
		private final Bundle args;
		private Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	/**
	 * tab的内容只是空控件, 页面由Fragment显示在容器中
	 */
	private static class DummyTabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		DummyTabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			return new View(mContext);
		}
	}

	/**
	 * 构造函数
	 * 
	 * @param activity 页面
	 * @param tabHost tab按钮页
	 * @param containerId 显示Fragment的容器id
	 */
	public TabManager(FragmentActivity activity, TabHost tabHost, int containerId) {
		mActivity = activity;
		mTabHost = tabHost;
		mContainerId = containerId;
		mTabHost.setOnTabChangedListener(this);
	}

	/**
	 * 添加tab; 第一个tab添加后即显示
	 * 
	 * @param tabSpec tab
	 * @param clss Fragment的类
	 * @param args Fragment的参数
	 */
	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new DummyTabFactory(mActivity));
		String tag = tabSpec.getTag();
		TabInfo info = new TabInfo(tag, clss, args);
		// 页面重建时系统已恢复了Fragment, 先分离, 只显示当前tab的
		info.fragment = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
		// Only an attached restored page is detached, so after re-creation just the selected tab's
		// page ends up showing.
		if (info.fragment != null && !info.fragment.isDetached()) {
			FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
			ft.detach(info.fragment);
			ft.commit();
		}
		// Stored before mTabHost.addTab, because adding the first tab makes the TabHost select it
		// and call onTabChanged, which must already find this TabInfo.
		mTabs.put(tag, info);
		mTabHost.addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
		TabInfo newTab = mTabs.get(tabId);
		// Reselecting the current tab does nothing; an unknown tabId gives a null newTab, which
		// only detaches the old page.
		if (mLastTab != newTab) {
			FragmentManager fm = mActivity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (mLastTab != null && mLastTab.fragment != null) {
				ft.detach(mLastTab.fragment);
			}
			if (newTab != null) {
				if (newTab.fragment == null) {
					// Created on first selection and kept in TabInfo, so later switches reattach
					// the same instance with its state.
					newTab.fragment = Fragment.instantiate(mActivity, newTab.clss.getName(), newTab.args);
					ft.add(mContainerId, newTab.fragment, newTab.tag);
				} else {
					ft.attach(newTab.fragment);
				}
			}
			mLastTab = newTab;
			ft.commit();
			// Runs the commit at once, so the new page's views exist when onTabChanged returns.
			fm.executePendingTransactions();
		}
	}

	/**
	 * 释放: 清除tab信息(页面销毁时调用)
	 */
	public void clear() {
		// Forgets the bookkeeping only; no Fragment transaction is issued here.
		mTabs.clear();
		mLastTab = null;
	}
}
