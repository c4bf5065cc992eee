/*
 * Shows the sent approvals as a pull-to-refresh list that loads its rows from the server one page
 * at a time. requestData and the refresh listener ask for the first page with code 1106. The row
 * after the last item asks for more with code 1105. Every reply comes back through handler: a
 * valid 1106 reply empties dealList, then falls into the 1105 path, which appends the rows,
 * rebinds the adapter and scrolls back to recordLine. Tapping a data row opens its detail screen,
 * and onResume sends the first request only while isShouldRequestSend is set.
 */
package com.telsator.oa.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsator.oa.handle.ApprovalCenterHandle;
import com.telsator.oa.ui.adapter.ApprovalMoreListAdapter;
import com.telsator.oa.ui.mianactivity.ApprovalActivity;
import com.telsator.oa.ui.mianactivity.ApprovalDetailAndDraftActivity;
import com.telsator.oa.ui.mianactivity.MobileOAApplication;
import com.telsator.oa.ui.mianactivity.R;
import com.telsator.oa.ui.view.RefreshListView;
import com.telsator.oa.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 已发
 * 
 */
public class ApprovalSendFragment extends ApprovalFragment {
	// 异步
	protected Handler handler = new Handler() {
		// Replies arrive on the main thread; msg.what is the code given to sendRequeset, or -1,
		// and only a HashMap holding a "count" entry is treated as data.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// 离开界面后才到的回复不再处理
			if (getActivity() == null) {
				// Stopping here keeps the label lookup, requestNums and the Toast below from
				// running without an activity.
				return;
			}
			switch (msg.what) {
			// 结束刷新
			case -1:
				// Code -1 carries no rows, so only the refresh indicator is stopped and the list
				// is left untouched.
				if (null != lvListView)
					lvListView.onRefreshComplete();
				break;
			// 刷新：先清空列表
			case 1106:
				// There is no break, so control falls into case 1105: a refresh reply empties the
				// list and then appends page one, while a 1105 reply only appends.
				if (msg.obj instanceof HashMap && ((HashMap<String, Object>) msg.obj).get("count") != null)
					dealList.clear();// 回复有误时保留原列表
				// 加载数据
			case 1105:
				if (msg.obj != null && msg.obj instanceof HashMap
						&& ((HashMap<String, Object>) msg.obj).get("count") != null) {
					totalCount = Integer.parseInt(((HashMap<String, Object>) msg.obj).get("count").toString());
					// 标签文字括号内为已显示的数目
					TextView tv = (TextView) getActivity().findViewById(102);
					String text = tv.getText().toString();
					// The count shown on the tab sits between the first "(" and the first ")"; for
					// example "Sent(12)" is cut down to "12".
					if (text.length() > 0 && text.contains("(")) {
						text = text.substring(text.indexOf("(") + 1, text.indexOf(")"));
						LogUtil.getLog(getClass()).outLog("text:" + text);
					}

					int textCount = 0;

					// If the label has no bracketed number, the parse fails and textCount stays 0,
					// so any non-zero total counts as a mismatch.
					try {
						textCount = Integer.parseInt(text);
					} catch (Exception e) {
					}

					// For example, a label of 12 and a count of 15 make the activity fetch fresh
					// numbers; equal values send no request.
					if (totalCount != textCount) {
						((ApprovalActivity) getActivity()).requestNums();
					}
					ArrayList<HashMap<String, String>> tempSendList = (ArrayList<HashMap<String, String>>) ((HashMap<String, Object>) msg.obj)
							.get("table");
					// A reply with a count but no table only updates totalCount; the rows, the
					// adapter and the refresh indicator stay as they were.
					if (tempSendList != null) {
						for (int i = 0; i < tempSendList.size(); i++) {
							dealList.add(tempSendList.get(i));
						}
						// Setting the adapter again resets the scroll position, so
						// setSelection(recordLine) right after it keeps a load-more from jumping
						// the list back to the top.
						synchronized (lvListView) {
							lvListView.onRefreshComplete();
							listAdapt.setlistDate(dealList);
							listAdapt.setCountLine(totalCount);
							lvListView.setAdapter(listAdapt);
							lvListView.setSelection(recordLine);
							lvListView.notifyAll();
						}
					}
				} else {
					// 网络或后台数据有误
					if (null != lvListView)
						lvListView.onRefreshComplete();
					// Reached when msg.obj is null, is not a HashMap, or has no count; dealList
					// keeps its rows.
					Toast.makeText(getActivity(), R.string.approval_net_data_err, Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			}
		}
	};

	/**
	 * 网络请求
	 */
	@Override
	protected void requestData() {
		// This sets the handle field that the click and refresh listeners below reuse, binding it
		// to this fragment's handler.
		handle = new ApprovalCenterHandle(getActivity(), handler);
		handle.sendRequeset(MobileOAApplication.getInstance().getmServerAddress() + "OAMobileOffice!qryUnifyTaskSendOut.action",
				1106, handle.initRequestParam(1106, 1),
				"0011");
	}

	/**
	 * 布局 内容
	 */
	@Override
	protected void showData() {
		if (getView() != null) {
			((ViewGroup) getView()).removeAllViews();
			((ViewGroup) getView()).addView(inflater.inflate(R.layout.approval_send, null));
			lvListView = (RefreshListView) getActivity().findViewById(R.id.list_send_approval);
			listAdapt = new ApprovalMoreListAdapter(getActivity());
			listAdapt.setlistDate(dealList);
			listAdapt.setCountLine(totalCount);
			lvListView.setAdapter(listAdapt);
			lvListView.setSelection(recordLine);
			lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 最后一项为加载更多
					if (position - 1 == dealList.size()) {
						// The reply handler scrolls back to this position after it rebinds the
						// adapter.
						recordLine = lvListView.getLastVisiblePosition();
						// The load-more row's tag must hold an Integer, which initRequestParam
						// receives as the paging value. Code 1105 makes the reply append without
						// clearing.
						handle.sendRequeset(MobileOAApplication
								.getInstance().getmServerAddress()
								+ "OAMobileOffice!qryUnifyTaskSendOut.action",
								1105,
								handle.initRequestParam(
										1105,
										((Integer) view.getTag()).intValue()),
								"0011");
					} else {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("title",
								dealList.get(position - 1).get("title"));
						bundle.putString("url",
								dealList.get(position - 1).get("url"));
						// isHistory is true for sent items; the wait list passes false for the
						// same key.
						bundle.putBoolean("isHistory", true);
						bundle.putBoolean("isApproval", true);
						intent.putExtras(bundle);
						intent.setClass(getActivity(),
								ApprovalDetailAndDraftActivity.class);
						// A plain startActivity, so unlike the wait list, no result comes back to
						// this fragment.
						startActivity(intent);
					}
				}
			});
			// 刷新
			lvListView
					.setonRefreshListener(new RefreshListView.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// This sends the same request as requestData but reuses the existing
							// handle instead of creating a new one.
							handle.sendRequeset(MobileOAApplication
									.getInstance().getmServerAddress()
									+ "OAMobileOffice!qryUnifyTaskSendOut.action",
									1106,
									handle.initRequestParam(
											1106,
											1),
									"0011");
						}
					});
		}
	}

	@Override
	public void onResume() {
		// The flag is cleared before the request is sent, so each time it is set the list loads
		// once, not on every resume.
		if (isShouldRequestSend) {
			isShouldRequestSend = false;
			this.requestData();
		}
		super.onResume();
		LogUtil.getLog(getClass()).outLog("onResume");
	}

}
