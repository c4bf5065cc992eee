/*
 * Base list adapter that keeps items in mList and reports mSize as the row count, which can exceed
 * the item count by one. When a total page count is set, addList adds a trailing extra row until
 * the loaded items fill every page. setList replaces the content, addList appends, and subclasses
 * supply getView.
 */
package com.telsator.oa.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telsator.oa.ui.mianactivity.NewsActivity;
import com.telsator.oa.utils.LogUtil;

import java.util.ArrayList;

public class Adapter<T> extends BaseAdapter {
	protected Context mContext;
	protected ArrayList<T> mList;
	protected int mSize;
	private int mTotalPageNum;
	private int mPerNum;
	private static LogUtil log = LogUtil.getLog(NewsActivity.class);

	public Adapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;

	}

	@Override
	public Object getItem(int position) {
		return mList.size() == 0 || position >= mList.size() ? mList.size() + 1
				: mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int setList(ArrayList<T> list) {
		mList = null;
		return addList(list);
	}

	public int addList(ArrayList<T> list) {
		if (mList == null) {
			mList = new ArrayList<T>();
		}
		if (list != null)
			mList.addAll(list);

		log.outLog("addList--mTotalPageNum-->" + mTotalPageNum);
		if (mTotalPageNum > 0)
			log.outLog("addList-->" + mList.size() / mPerNum
					+ mList.size() % mPerNum);
		// Pages loaded = ceil(size / mPerNum). For example, 25 items at 10 per page gives 3 pages;
		// with mTotalPageNum 5 the count is 26, and with 3 it is 25. mPerNum must be positive
		// whenever mTotalPageNum > 0.
		mSize = mTotalPageNum <= 0
				|| ((mList.size() + mPerNum - 1) / mPerNum >= mTotalPageNum) ? mList
				.size() : mList.size() + 1;
		notifyDataSetChanged();
		return mSize;
	}

	public ArrayList<T> getList() {
		return mList;
	}

	public void setArray(T[] list) {
		ArrayList<T> neList = new ArrayList<T>(list.length);
		for (T t : list) {
			neList.add(t);
		}
		this.setList(neList);
	}

	public void setmTotalNum(int mTotalNum) {
		this.mTotalPageNum = mTotalNum;
	}

	public void setmPerNum(int mPerNum) {
		this.mPerNum = mPerNum;
	}
}
