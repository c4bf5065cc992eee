/*
 * Lists the candidate next steps for a submission. Each row is a map whose stepName entry is an
 * XmlBean, and the view shows that bean's attribute. The row whose index equals the public
 * last_item is highlighted. Each view carries its whole map as the tag, so a click handler can
 * read the chosen step straight from the view.
 */
package com.telsator.oa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsator.oa.bean.XmlBean;
import com.telsator.oa.ui.mianactivity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 提交页的下一步路径列表。每行的 stepName 为 XmlBean，显示其属性(环节名，值为提交的环节号)；行视图的 tag 为该行数据。
 * last_item 为选中的路径位置，-1 为未选。
 */
public class SubmitPathListAdapter extends BaseAdapter {
	public int last_item = -1;
	private Context mContext;
	private ArrayList<HashMap<String, Object>> mList;

	public SubmitPathListAdapter(Context context,
			ArrayList<HashMap<String, Object>> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * 超出行数时返回 null
	 */
	@Override
	public Object getItem(int position) {
		// Bounds-checked so that last_item at -1, or past the end of the list, gives null instead
		// of throwing.
		return position >= 0 && position < getCount() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_approval_submit_path, null);
		HashMap<String, Object> map = mList.get(position);
		// A missing stepName, or one that is not an XmlBean, shows an empty label.
		Object stepName = map.get("stepName");
		((TextView) view.findViewById(R.id.move_approval_submit_path_text))
				.setText(stepName instanceof XmlBean ? ((XmlBean) stepName).getmArribute() : "");
		// 选中的路径显示选中背景
		view.setBackgroundResource(position == last_item ? R.drawable.move_approval_exlist_title_choosed
				: R.drawable.article_listview_item_bg);
		view.setTag(map);
		return view;
	}
}
