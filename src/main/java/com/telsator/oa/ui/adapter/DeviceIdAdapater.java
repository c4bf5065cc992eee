/*
 * Lists device entries from maps with "desc" and "uuid" keys, showing empty text for a missing
 * key. It uses the same selection mode as the collect list: getView collects checked positions
 * into mDeleteList when type is 2 or for the row at mPosition. getmDeleteItem builds a list for a
 * delete request, and delete removes the selected maps locally and clears the selection.
 */
package com.telsator.oa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telsator.oa.ui.mianactivity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class DeviceIdAdapater extends Adapter<Map<String, String>> {
	private int mPosition;
	private int type;
	private ArrayList<Integer> mDeleteList = new ArrayList<Integer>();

	public void setmPosition(int mPosition) {
		this.mPosition = mPosition;
	}

	public void setType(int type) {
		this.type = type;
		mDeleteList.clear();
		notifyDataSetChanged();
	}

	public int getType() {
		return type;
	}

	public ArrayList<Integer> getmDeleteList() {
		return mDeleteList;
	}

	/**
	 * Returns an empty list when nothing is selected or the selection outnumbers the items.
	 * Otherwise the first element is the string "employee", followed by the selected maps in
	 * reverse order of mDeleteList; for example, a selection of [1, 4] yields "employee", item 4,
	 * item 1.
	 */
	public ArrayList<Object> getmDeleteItem() {
		ArrayList<Object> deleteList = new ArrayList<Object>();
		if (mDeleteList.size() > 0 && mDeleteList.size() <= mList.size()) {
			deleteList.add("employee");
			for (int i = mDeleteList.size() - 1; i >= 0; i--) {
				deleteList.add(mList.get(mDeleteList.get(i)));
			}
			return deleteList;
		}
		return deleteList;
	}

	public void delete() {
		if (mDeleteList.size() <= mList.size()) {
			// 按下标排升序
			Collections.sort(mDeleteList, new Comparator<Integer>() {
				@Override
				public int compare(Integer object1, Integer object2) {
					return object1 > object2 ? 1 : -1;
				}
			});
			// Descending order means each remaining lower index still points to the intended map.
			for (int i = mDeleteList.size() - 1; i >= 0; i--) {
				mList.remove(mList.get(mDeleteList.get(i)));
			}
		}
		mDeleteList.clear();
		mSize = mList.size();
		notifyDataSetChanged();
	}

	public DeviceIdAdapater(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View deviceId_item = LayoutInflater.from(mContext).inflate(
				R.layout.layout_device_list_item, null);
		TextView name = (TextView) deviceId_item.findViewById(R.id.device_id);
		name.setText(mList.get(position).get("desc") == null ? "" : mList
				.get(position).get("desc"));
		TextView uuid = (TextView) deviceId_item.findViewById(R.id.device_uuid);
		uuid.setText(mList.get(position).get("uuid") == null ? "" : mList.get(
				position).get("uuid"));
		if (type == 1 || type == 2 || type == 3) {
			View delete = deviceId_item.findViewById(R.id.collect_delete_box);
			delete.setVisibility(View.VISIBLE);
			delete.setTag(position);
			if (type == 2 || position == mPosition) {
				if (!mDeleteList.contains(position)) {
					mDeleteList.add(position);
				}
				((CheckBox) delete).setChecked(true);
			}
		}
		return deviceId_item;
	}
}
