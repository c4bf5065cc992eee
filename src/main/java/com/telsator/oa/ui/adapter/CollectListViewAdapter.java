/*
 * Lists saved collect items sorted by id and supports an edit mode in which each row shows a
 * delete checkbox and a rename control. getView records checked rows in mDeleteList as positions:
 * every row when type is 2, or only the row at mPosition. delete then removes those positions from
 * mList. setType switches the mode and empties the pending deletions, so a mode change discards
 * earlier selections.
 */
package com.telsator.oa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telsator.oa.bean.CollectItem;
import com.telsator.oa.ui.mianactivity.R;
import com.telsator.oa.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CollectListViewAdapter extends Adapter<CollectItem> {
	private ArrayList<Integer> mDeleteList = new ArrayList<Integer>();
	private int type;
	private int mPosition;
	private static LogUtil log = LogUtil.getLog(CollectListViewAdapter.class);

	public CollectListViewAdapter(Context context) {
		super(context);
	}

	@Override
	public int setList(ArrayList<CollectItem> list) {
		// The override returns the plain item count, while mSize keeps any extra page row set by
		// addList.
		super.setList(list);
		// 根据id 排大小序
		Collections.sort(mList, new Comparator<CollectItem>() {
			@Override
			public int compare(CollectItem object1, CollectItem object2) {
				// Ascending by id, e.g. ids 7, 2, 5 become 2, 5, 7.
				return object1.getId() > object2.getId() ? 1 : -1;
			}
		});
		return mList.size();
	}

	/**
	 * 判断是否存在重名，不重名时改名
	 */
	public boolean setItemName(String name, int position) {
		// Every item is checked, including the one being renamed, so renaming to its current name
		// returns false.
		for (CollectItem itme : mList) {
			if (itme.getmCcollectName().equals(name)) {
				return false;
			}
		}
		CollectItem item = mList.get(position);
		item.setmCcollectName(name);
		mList.set(position, item);
		this.notifyDataSetChanged();
		return true;
	}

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

	public void delete() {
		log.outLog(mList.size() + "<---mDeleteList.size()-->"
				+ mDeleteList.size());
		// When more positions are pending than items exist, nothing is removed but the selection
		// is still cleared.
		if (mDeleteList.size() <= mList.size()) {
			// 按下标排升序
			Collections.sort(mDeleteList, new Comparator<Integer>() {
				@Override
				public int compare(Integer object1, Integer object2) {
					return object1 > object2 ? 1 : -1;
				}
			});
			// Walking from the highest position down keeps the lower positions pointing at the
			// intended items while removing.
			for (int i = mDeleteList.size() - 1; i >= 0; i--) {
				mList.remove(mList.get(mDeleteList.get(i)));
			}
		}
		mDeleteList.clear();
		// After a delete the row count equals the item count, with no extra page row.
		mSize = mList.size();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View collect_item = LayoutInflater.from(mContext).inflate(
				R.layout.layout_collect_list_item, null);
		TextView name = (TextView) collect_item.findViewById(R.id.collect_text);
		name.setText(mList.get(position).getmCcollectName());
		if (type == 1 || type == 2 || type == 3) {
			View delete = collect_item.findViewById(R.id.collect_delete_box);
			delete.setVisibility(View.VISIBLE);
			delete.setTag(position);
			// The position is added once even if the row is rendered again.
			if (type == 2 || position == mPosition) {
				if (!mDeleteList.contains(position)) {
					mDeleteList.add(position);
				}
				((CheckBox) delete).setChecked(true);
			}
			View rename = collect_item.findViewById(R.id.collect_rename);
			rename.setVisibility(View.VISIBLE);
			rename.setTag(position);
		}
		return collect_item;
	}
}
