/*
 * Supplies an endlessly cycling gallery of news images. The reported count is Integer.MAX_VALUE
 * whenever there is data, and every position wraps onto the real list by modulo. Each view is a
 * new NewsImageView given that row's imageUrl.
 */
package com.telsator.oa.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.telsator.oa.ui.view.NewsImageView;

import java.util.Map;

/**
 * 新闻焦点图。图片循环显示：有图片时数目为 Integer.MAX_VALUE，位置按图片数取模。
 * 每行的 imageUrl 为图片地址。
 */
public class NewsImageAdapter extends Adapter<Map<String, String>> {

	public NewsImageAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return mList == null || mList.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With 3 images, position 7 maps to row 1. For an empty list getCount returns 0, so the
		// gallery never asks for an item and the divisor is never zero.
		return mList.get(position % mList.size());
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is created for every position and convertView is ignored.
		NewsImageView image = new NewsImageView(mContext);
		image.setLayoutParams(new Gallery.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		image.setImageurl(((Map<String, String>) getItem(position)).get("imageUrl"));
		return image;
	}
}
