/*
 * Renders each map in the public list as a button labelled with its name value, and gives the row
 * whose index equals pressedPostition the selected background. Callers assign list and
 * pressedPostition directly and must notify the adapter themselves afterwards.
 */
package com.telsator.oa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.telsator.oa.ui.mianactivity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通讯录部门列表，显示每行的 name；pressedPostition 行为选中背景，-1 为都不选中。
 */
public class DepartmentInfoAdapter extends BaseAdapter {
	public ArrayList<HashMap<String, Object>> list = null;
	public int pressedPostition = -1;
	private final Context context;

	public DepartmentInfoAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the adapter can be attached before any data arrives.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused as they are; text and background are both reset below for
		// every position, so nothing from the previous row survives.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.contact_departmentinfo_listview_item, null);
		}
		Button bt = (Button) convertView.findViewById(R.id.contact_departmentinfo_listview_item_bt);
		Object name = list.get(position).get("name");
		// A missing or null name shows an empty label rather than the text null.
		bt.setText(name == null ? "" : name.toString());
		bt.setBackgroundResource(position == pressedPostition ? R.drawable.contact_departmentinfo_listview_item_selected
				: R.drawable.contact_departmentinfo_listview_item_unselected);
		return convertView;
	}
}
