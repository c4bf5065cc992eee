/*
 * Shows approval entries (title, author, created) and appends a "load more" row while fewer than
 * lineCount entries are loaded. getCount, getItem and getView all treat position == list size as
 * that extra row. getItem returns a placeholder View tagged size+1 for it, and the row view gets
 * the same tag. setlistDate replaces the list without notifying, so the caller must refresh the
 * list view itself.
 */
package com.telsator.oa.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsator.oa.ui.mianactivity.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ApprovalMoreListAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> titlelist = new ArrayList<HashMap<String, String>>();
	//显示类型，仅 type=0 时生成列表项
	private int adaptType = 0;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Defaults to 0, so without setCountLine no extra row is shown.
	 */
	private int lineCount;

	public ApprovalMoreListAdapter(Context contexts) {
		context = contexts;
		adaptType = 0;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public ApprovalMoreListAdapter(Context contexts, int adaptType) {
		context = contexts;
		this.adaptType = adaptType;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 设置要显示的行数
	 * @param lineCounts
	 */
	public void setCountLine(int lineCounts){
		lineCount = lineCounts;
		
	}
	public void setlistDate(ArrayList<HashMap<String, String>> titles) {
		titlelist = titles;
	}

	@Override
	public int getCount() {
		// For example, lineCount 20 with 15 entries gives 16 rows; 20 or more entries give exactly
		// their count.
		if (titlelist.size() < lineCount) {
			return titlelist.size() + 1;
		} else
			return titlelist.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < titlelist.size()) {
			return titlelist.get(position);
		}
		View more = new View(context);
		more.setTag(titlelist.size() + 1);
		return more;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view_single = null;
		// For any other adaptType getView returns null.
		if (adaptType == 0) {
			// A new row is inflated on every call; convertView is not reused.
			view_single = (LinearLayout) layoutInflater.inflate(
					R.layout.layout_approval_listview, null);

			TextView title = (TextView) view_single
					.findViewById(R.id.approval_list_text);
			TextView name = (TextView) view_single
					.findViewById(R.id.approval_list_name);
			TextView time = (TextView) view_single
					.findViewById(R.id.approval_list_time);
			if (position == titlelist.size()) {
				title.setText("加载更多...");
				title.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
				view_single.setTag(titlelist.size() + 1);
				name.setVisibility(View.GONE);
				time.setVisibility(View.GONE);

			} else {
				// Entries are numbered from 1, e.g. position 0 shows "1. " before the title.
				title.setText((position + 1) + ". "
						+ titlelist.get(position).get("title"));
				name.setText(titlelist.get(position).get("author"));
				time.setText(titlelist.get(position).get("created"));
			}
		}
		return view_single;
	}
}
