/*
 * Shows the list of approval items already handled, loaded page by page from qryUnifyTaskHis.
 * requestData, pull-to-refresh and onResume send code 1104, and the load-more row sends 1102. The
 * handler below takes the replies, grows dealList, resets the adapter and keeps the main screen's
 * count badge in step. showData builds the list view over the same inherited dealList, totalCount
 * and recordLine, so a view rebuilt later shows the data already loaded.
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

public class ApprovalDoneFragment extends ApprovalFragment {

	/**
	 * 已办列表的handle
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the screen is left (no activity any more) is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// Code -1 only ends the pull-to-refresh indicator and leaves the list untouched.
			case -1:
				if (lvListView != null)
					lvListView.onRefreshComplete();

				break;
			// 1104 is the first page or a refresh. It clears the list (a reply without a count
			// leaves it as it is) and then falls through to 1102, which appends the page it
			// received.
			case 1104: {
				if (msg.obj instanceof HashMap<?, ?> && ((HashMap<?, ?>) msg.obj).get("count") != null)
					dealList.clear();
			}
			case 1102: {
				if (msg.obj == null || !(msg.obj instanceof HashMap<?, ?>)
						|| ((HashMap<?, ?>) msg.obj).get("count") == null) {
					Toast.makeText(getActivity(),
							R.string.approval_net_data_err, Toast.LENGTH_SHORT)
							.show();
					if (lvListView != null)
						lvListView.onRefreshComplete();
					break;
				}

				// count must parse as an integer; it sets the adapter's row total and feeds the
				// badge check.
				totalCount = Integer
						.parseInt(((HashMap<?, ?>) msg.obj).get("count")
								.toString());
				// 与相应的主界面角标进行比较
				String text = ((TextView) getActivity().findViewById(101))
						.getText().toString();
				// The badge is the activity view with id 101. For text such as "(12)" the part
				// between the brackets is taken; text without a bracket is parsed whole.
				if (text.length() > 0 && text.contains("(")) {
					text = text.substring(text.indexOf("(") + 1,
							text.indexOf(")"));
					LogUtil.getLog(getClass()).outLog("text:" + text);
				}
				// An unparsable badge counts as 0, so any nonzero total then triggers a fresh
				// count request.
				int textCount = 0;
				try {
					textCount = Integer.parseInt(text);
				} catch (Exception e) {
				}
				if (totalCount != textCount) {// 若请求得到的数量与mainActivity中角标不等，就向服务器再次发出请求
					((ApprovalActivity) getActivity()).requestNums();
				}
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> tempDoneList = (ArrayList<HashMap<String, String>>) ((HashMap<?, ?>) msg.obj)
						.get("table");
				// Rows from table are appended after those already held, so a 1102 page extends
				// the list while a 1104 page refills it.
				if (tempDoneList != null) {
					for (int i = 0; i < tempDoneList.size(); i++) {
						dealList.add(tempDoneList.get(i));

					}
					synchronized (lvListView) {
						lvListView.onRefreshComplete();
						// The adapter is reset with the grown list and total, and the list scrolls
						// back to recordLine.
						listAdapt.setlistDate(dealList);
						listAdapt.setCountLine(totalCount);
						lvListView.setAdapter(listAdapt);
						lvListView.setSelection(recordLine);
						lvListView.notifyAll();
					}
				}
			}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void requestData() {
		// The handle is created here and bound to this handler, so the listeners set in showData
		// send through it.
		handle = new ApprovalCenterHandle(getActivity(), handler);
		handle.sendRequeset(
				MobileOAApplication.getInstance().getmServerAddress()
						+ "OAMobileOffice!qryUnifyTaskHis.action", 1104,
				handle.initRequestParam(1104, 1), "0011");
	}

	@Override
	protected void showData() {
		if (this.getView() == null) {
			return;
		}
		((ViewGroup) this.getView()).removeAllViews();
		((ViewGroup) this.getView()).addView(inflater.inflate(
				R.layout.approval_done, null));
		// The list is looked up through the activity after the layout has been added to this
		// fragment's view.
		lvListView = (RefreshListView) getActivity().findViewById(
				R.id.list_done_approval);

		listAdapt = new ApprovalMoreListAdapter(getActivity());
		listAdapt.setlistDate(dealList);
		listAdapt.setCountLine(totalCount);
		lvListView.setAdapter(listAdapt);
		lvListView.setSelection(recordLine);
		lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Data rows start at position 1: with 10 rows, position 11 is the row after the
				// last item. That row's tag holds the number passed to initRequestParam for the
				// next page.
				if ((position - 1) == dealList.size()) { // 点击加载更多
					// The last visible row is kept so the rebuilt list returns there after the
					// page is appended.
					recordLine = lvListView.getLastVisiblePosition();
					handle.sendRequeset(MobileOAApplication.getInstance()
							.getmServerAddress()
							+ "OAMobileOffice!qryUnifyTaskHis.action",
							1102,
							handle.initRequestParam(1102,
									((Integer) view.getTag()).intValue()),
							"0011");
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("title", dealList.get(position - 1).get("title"));
					bundle.putString("url", dealList.get(position - 1).get("url"));
					bundle.putBoolean("isHistory", true);
					bundle.putBoolean("isApproval", true);
					intent.putExtras(bundle);
					intent.setClass(getActivity(),
							ApprovalDetailAndDraftActivity.class);
					startActivity(intent);
				}
			}
		});

		lvListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh sends the same 1104 request as requestData, so its reply clears and
				// reloads the list.
				handle.sendRequeset(MobileOAApplication.getInstance()
						.getmServerAddress()
						+ "OAMobileOffice!qryUnifyTaskHis.action", 1104,
						handle.initRequestParam(1104, 1), "0011");
			}
		});

	}

	@Override
	public void onResume() {
		// The flag is cleared before the reload, so one submit result triggers only one request.
		if (isShouldRequestDone) {
			isShouldRequestDone = false;
			requestData();
		}
		super.onResume();
		LogUtil.getLog(getClass()).outLog("onResume");
	}

}
