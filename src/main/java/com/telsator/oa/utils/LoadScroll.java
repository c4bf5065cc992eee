/*
 * Turns list scroll callbacks into a single next-page request. The constructor registers the
 * instance as the list's scroll listener, and onScroll sets the one-shot flag before calling the
 * subclass's load.
 */
package com.telsator.oa.utils;

import android.content.Context;
import android.widget.AbsListView;

/**
 * 列表滚动到底部时加载下一页: 最后一行可见且 isLoad() 为true时调用一次 load().
 * 每页数据到达后新建一个, 所以一个只加载一次.
 */
public abstract class LoadScroll implements AbsListView.OnScrollListener {
	/** 是否已加载 */
	private boolean loaded;

	/**
	 * 构造函数, 设为列表的滚动监听
	 * 
	 * @param context 上下文
	 * @param absListView 列表
	 */
	public LoadScroll(Context context, AbsListView absListView) {
		absListView.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount > 0 stops an empty list (0 + 0 >= 0) from counting as scrolled to the
		// end. For example, first 5 + visible 5 >= total 10 fires once.
		if (!loaded && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && isLoad()) {
			loaded = true;
			load();
		}
	}

	/**
	 * 是否还有数据要加载
	 */
	public abstract boolean isLoad();

	/**
	 * 加载下一页
	 */
	public abstract void load();
}
