/*
 * An ArrayAdapter of column names that also keeps a parallel list of codes, and stamps each row
 * view with its code as the tag.
 */
package com.telsator.oa.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * 栏目选择器：add 加入栏目名称，addAreaCode 按同样顺序加入栏目编码，行视图的 tag 为编码。
 */
public class SpinnerAdapter extends ArrayAdapter<String> {
	private ArrayList<String> mAreaCodes = new ArrayList<String>();

	public SpinnerAdapter(Context context, int resource) {
		super(context, resource);
	}

	public void addAreaCode(String code) {
		mAreaCodes.add(code);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Names and codes must be added in the same order and number; a name without a code makes
		// get throw IndexOutOfBoundsException.
		view.setTag(mAreaCodes.get(position));
		return view;
	}
}
