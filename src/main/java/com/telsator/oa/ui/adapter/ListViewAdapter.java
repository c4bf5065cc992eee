/*
 * Renders news and notice rows from the inherited list, showing the title, the time and a read or
 * unread icon. Any position beyond the data is drawn as the paging row.
 */
package com.telsator.oa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsator.oa.ui.mianactivity.R;

import java.util.Map;

/**
 * 新闻与通知公告列表。行数据：NewsTitle 标题，NewsTime 时间，Importance 为 "0" 时已读。
 * 还有下一页时最后一行为分页项，显示“更多”。
 */
public class ListViewAdapter extends Adapter<Map<String, String>> {

	/**
	 * 新闻(viewId 0)与通知(viewId 2)的行显示相同
	 */
	public ListViewAdapter(Context context, int viewId) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = LayoutInflater.from(mContext).inflate(
				R.layout.layout_news_listview, null);
		ImageView read = (ImageView) item.findViewById(R.id.news_list_important);
		TextView title = (TextView) item.findViewById(R.id.news_list_text);
		TextView time = (TextView) item.findViewById(R.id.news_list_time);
		// Any position at or past the list size is the more item, with its icon and time hidden.
		if (position >= mList.size()) {
			// 分页项
			title.setText(R.string.more);
			read.setVisibility(View.GONE);
			time.setVisibility(View.GONE);
		} else {
			Map<String, String> map = mList.get(position);
			title.setText(map.get("NewsTitle"));
			time.setText(map.get("NewsTime"));
			// Only the exact string 0 counts as read; null or any other value shows the unread
			// icon.
			read.setImageResource("0".equals(map.get("Importance")) ? R.drawable.notice_read
					: R.drawable.notice_unread);
		}
		return item;
	}
}
