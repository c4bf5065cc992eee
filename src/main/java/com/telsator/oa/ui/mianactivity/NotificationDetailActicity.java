/*
 * Builds a reminder text from three stored counters (to-do items, new news, new notices) and shows
 * it in one TextView, with a back button that finishes the activity.
 */
package com.telsator.oa.ui.mianactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 信息提醒页面
 */
public class NotificationDetailActicity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_detail);
		StringBuffer sb = new StringBuffer();
		int mNewsNum = MobileOAApplication.getInstance().readInt("newsNum", 0);
		int mNoticeNum = MobileOAApplication.getInstance().readInt("noticeNum", 0);
		int mExamineNum = MobileOAApplication.getInstance().readInt("toDoListNum", 0);
		if (mExamineNum != 0) {
			
			sb.append("您有 ").append(mExamineNum).append(" 条待办流程信息").append("\n");
		}
		
		if (mNewsNum != 0) {
			
			sb.append("您有 ").append(mNewsNum).append(" 条新增新闻消息").append("\n");
			
		}
		if (mNoticeNum != 0) {
			sb.append("您有 ").append(mNoticeNum).append(" 条通知公告消息");
		}
		((TextView) findViewById(R.id.notification_text)).setText(sb.toString());
	}
	
	/**
	 * 返回按钮
	 * @param v
	 */
	public void onClick (View v){
		// Only the back image button is handled; clicks from any other view are ignored.
		if (v.getId() == R.id.notification_imagebutton) {
			this.finish();
		}
	}

}
