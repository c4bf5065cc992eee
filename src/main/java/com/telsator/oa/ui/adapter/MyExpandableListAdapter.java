/*
 * Backs an expandable list whose groups are a mixed list of XmlBean and TableBean objects, and
 * every callback branches on the runtime type. A table's first row holds the column headings, so
 * child indexes are shifted by one into the table rows. Each child view pairs those headings with
 * the values in its own row. XmlBean groups, and objects of any other type, have no children.
 */
package com.telsator.oa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsator.oa.bean.TableBean;
import com.telsator.oa.bean.XmlBean;
import com.telsator.oa.ui.mianactivity.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 审批详情的可扩展列表。每个组为一个 XmlBean 字段或一个 TableBean 表格：
 * 字段组显示名称(属性，没有时为元素名)和值，没有子项；
 * 表格组显示表名，第一行为各列标题，其余每行为一个子项，逐列显示“标题：值”。
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private ArrayList<Object> mGroups;

	public MyExpandableListAdapter(Context context, ArrayList<Object> groups) {
		mContext = context;
		mGroups = groups;
	}

	@Override
	public int getGroupCount() {
		return mGroups == null ? 0 : mGroups.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Object group = mGroups.get(groupPosition);
		if (group instanceof TableBean) {
			// The heading row is not a child: a table of 4 rows gives 3 children, and an empty
			// table gives 0 rather than -1.
			return Math.max(((TableBean) group).getmTableData().size() - 1, 0);
		}
		return 0;
	}

	/**
	 * 表格的第 childPosition + 1 行
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Reached only for table groups, because every other group reports zero children; child 0
		// maps to table row 1.
		return ((TableBean) mGroups.get(groupPosition)).getmTableData().get(
				childPosition + 1);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group views are always inflated fresh, so the arrow and title keep their layout defaults
		// unless this group's type sets them.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_expanderlistview_group, null);
		TextView text = (TextView) view.findViewById(R.id.explistview_group_text);
		TextView title = (TextView) view.findViewById(R.id.explistview_group_title);
		ImageView image = (ImageView) view.findViewById(R.id.explistview_group_image);
		Object group = mGroups.get(groupPosition);
		if (group instanceof TableBean) {
			TableBean table = (TableBean) group;
			text.setText(table.getmTableName() != null ? table.getmTableName()
					: table.getmTableKey());
			image.setImageResource(isExpanded ? R.drawable.approval_detail_group_expansion
					: R.drawable.approval_detail_group_collapsion);
			// The arrow is made invisible but keeps its space when the table holds only a heading
			// row or no rows at all.
			image.setVisibility(getChildrenCount(groupPosition) > 0 ? View.VISIBLE
					: View.INVISIBLE);
		} else if (group instanceof XmlBean) {
			XmlBean bean = (XmlBean) group;
			text.setText(bean.getmArribute() != null ? bean.getmArribute()
					: bean.getmKey());
			title.setText(bean.getValue());
		}
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_expanderlistview_child, null);
		ArrayList<LinkedHashMap<String, Object>> rows = ((TableBean) mGroups
				.get(groupPosition)).getmTableData();
		// Rows are LinkedHashMaps, so columns appear in the order the heading row was filled.
		Map<String, Object> row = (Map<String, Object>) getChild(groupPosition,
				childPosition);
		StringBuffer sb = new StringBuffer();
		// Walks the heading row and looks up each of its keys in the child row; a key missing from
		// the row prints an empty value. E.g. headings {a=Name, b=Qty} with row {a=Pen, b=2} give
		// the lines Name：Pen and Qty：2.
		for (Map.Entry<String, Object> column : rows.get(0).entrySet()) {
			Object value = row.get(column.getKey());
			// The separator goes before every column except the first, so the text never ends with
			// a newline.
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(column.getValue()).append("：")
					.append(value == null ? "" : value);
		}
		((TextView) view.findViewById(R.id.explistview_child_text)).setText(sb);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are for display only, so children never take selection.
		return false;
	}
}
