/*
 * Feeds the home-screen grid. Each row map gives a display name and a module code, and the code
 * picks an icon from two parallel arrays. Badge counts set through setNums are spread over
 * positions by update. Order matters: setNums only stores the counts, so update (or setList, which
 * calls it) must run afterwards before new numbers appear.
 */
package com.telsator.oa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsator.oa.ui.mianactivity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主页模块九宫格。每行数据为登录返回的模块：name 为显示名称，code 为模块标识。
 * 图片的父布局 image_layout 改用模块图片的 id，MainActivity.onClick 据此区分模块。
 */
public class GridViewAdapter extends BaseAdapter {
	/** 模块标识，与 IMAGES 一一对应 */
	private static final String[] CODES = { "news", "notice", "approval",
			"draft", "contacts", "xietong", "setting" };
	/**
	 * Matched to CODES by index; reordering one array without the other shows the wrong icons.
	 */
	private static final int[] IMAGES = { R.drawable.button_news,
			R.drawable.button_notice, R.drawable.button_approvl,
			R.drawable.button_draft, R.drawable.button_contracts,
			R.drawable.button_xietong, R.drawable.button_setting };
	private Context mContext;
	private ArrayList<HashMap<String, String>> mList;
	private int mNewsNum;
	private int mNoticeNum;
	private int mExamineNum;
	/** 每个位置显示的提示数目，由 update 计算 */
	private int[] mNums = new int[0];

	public GridViewAdapter(Context context) {
		mContext = context;
	}

	public void setList(ArrayList<HashMap<String, String>> list) {
		mList = list;
		update();
	}

	/**
	 * 记录新闻、通知、待审批的数目，update 后显示
	 */
	public void setNums(int news, int notice, int examine) {
		mNewsNum = news;
		mNoticeNum = notice;
		mExamineNum = examine;
	}

	/**
	 * 按各模块的 code 把数目分到各位置，并刷新列表
	 */
	public void update() {
		// With a null list getCount is 0 and the loop never touches mList. E.g. codes news, draft,
		// approval with counts news 3 and examine 5 give mNums {3, 0, 5}; any code without a count
		// gets 0.
		mNums = new int[getCount()];
		for (int i = 0; i < mNums.length; i++) {
			String code = mList.get(i).get("code");
			mNums[i] = "news".equals(code) ? mNewsNum
					: "notice".equals(code) ? mNoticeNum
							: "approval".equals(code) ? mExamineNum : 0;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated every time instead of reusing convertView, so the badge starts
		// hidden as in the layout, and setId never meets a container that was already renumbered.
		View item = LayoutInflater.from(mContext).inflate(
				R.layout.view_gridviewlayout, null);
		ImageView image = (ImageView) item.findViewById(R.id.imageview);
		TextView name = (TextView) item.findViewById(R.id.image_text);
		TextView pomp = (TextView) item.findViewById(R.id.pomp_text);
		HashMap<String, String> map = mList.get(position);
		name.setText(map.get("name"));
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i].equals(map.get("code"))) {
				image.setImageResource(IMAGES[i]);
				// The container takes the icon's resource id as its view id, so click handlers can
				// tell modules apart by getId. An unknown code leaves both the icon and the id
				// unchanged.
				item.findViewById(R.id.image_layout).setId(IMAGES[i]);
			}
		}
		// The bounds check covers rows added to mList without a following update call.
		if (position < mNums.length && mNums[position] > 0) {
			pomp.setText(String.valueOf(mNums[position]));
			pomp.setVisibility(View.VISIBLE);
		}
		return item;
	}
}
