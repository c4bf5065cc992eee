/*
 * Fetches the basic section of one approval record and shows it as an expandable list. requestData
 * sends code 105 and the intent's "url" extra to queryOADetail.action through ApprovalHandle, with
 * the base class's handler as the receiver. That handler passes the reply to getData, which keeps
 * only the "basic" list, and then to showData, which swaps the fragment's empty root for the
 * common layout and binds the list to a new adapter. Teardown clears the adapter and list view and
 * drops queued handler messages with what 0.
 */
package com.telsator.oa.ui.fragment;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.telsator.oa.handle.ApprovalHandle;
import com.telsator.oa.ui.adapter.MyExpandableListAdapter;
import com.telsator.oa.ui.mianactivity.MobileOAApplication;
import com.telsator.oa.ui.mianactivity.R;
import com.telsator.oa.utils.CommonUtil;
import com.telsator.oa.utils.LogUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * @see 待审批单据列表点击摸一条数据后进入其详情界面
 * @see Extended Fragment
 */
public class ApprovalDetailBasicFragment extends ApprovalDetailFragment {
	private ExpandableListView expandableListView;
	private MyExpandableListAdapter adapter;
	
	@Override
	protected void requestData(Handler handler) {
		ApprovalHandle handle = new ApprovalHandle(getActivity(), handler);
		Map<String, Object> maps = handle.initRequestParam(
						105,
						getActivity().getIntent().getStringExtra("url"));
		handle.sendRequeset(MobileOAApplication.getInstance().getmServerAddress() + "OAMobileOffice!queryOADetail.action",
				0, maps, "0011", 1, 0);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object getData(Object object) {
		ArrayList<Object> list = null;
		// Any reply that is not a map, or whose "basic" value is not an ArrayList, gives null, and
		// showData then draws nothing.
		if (null != object && object instanceof Map) {
			if (((Map<String, Object>) object).get("basic") instanceof ArrayList) {
				list = (ArrayList<Object>) ((Map<String, Object>) object).get("basic");
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void showData(Object object) {
		// The reply can arrive before the view exists; in that case onActivityCreated in the base
		// class redraws from the stored object.
		if (null != object && null != getView()) {
			((ViewGroup) getView()).removeAllViews();
			((ViewGroup) getView()).addView(inflater.inflate(
					R.layout.approval_detail_common, null));
			expandableListView = (ExpandableListView) getView().findViewById(
							R.id.approval_detail_common_elv);

			adapter = new MyExpandableListAdapter(getActivity(),
					(ArrayList<Object>) object);

			expandableListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			LogUtil.getLog(this.getClass()).outLog("showData: " + object);
		}
	}
	
	
	@Override
    public void onDestroyView() {
		super.onDestroyView();
		
		CommonUtil.clear(adapter);
		CommonUtil.clear(expandableListView);
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Removing what-0 messages keeps a late reply from reaching getData and showData after the
		// fragment is gone.
		if (null != handler) {
			handler.removeMessages(0);
		}
		
		CommonUtil.clear(adapter);
		CommonUtil.clear(expandableListView);
	}
}
