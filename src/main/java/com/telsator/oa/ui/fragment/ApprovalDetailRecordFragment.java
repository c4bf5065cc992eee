/*
 * Shows an approval record's flow history. requestData sends code 106 and the intent's "url" extra
 * to queryOAFlow.action through ApprovalRecordHandle. getData returns the reply's "root" list, or
 * null with an error toast. showData refuses to draw, with a toast, when that list is empty or
 * holds a TableBean with too few rows; otherwise it fills the common expandable list.
 */
package com.telsator.oa.ui.fragment;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.telsator.oa.bean.TableBean;
import com.telsator.oa.handle.ApprovalRecordHandle;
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
public class ApprovalDetailRecordFragment extends ApprovalDetailFragment {
	private ExpandableListView expandableListView;
	private MyExpandableListAdapter adapter;

	@Override
	protected void requestData(Handler handler) {
		ApprovalRecordHandle handle = new ApprovalRecordHandle(getActivity(), handler);
		Map<String, Object> maps = handle.initRequestParam(
						106,
						getActivity().getIntent().getStringExtra("url"));
		handle.sendRequeset(MobileOAApplication.getInstance()
						.getmServerAddress() + "OAMobileOffice!queryOAFlow.action",
				0, maps, "0011", 1, 0);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object getData(Object object) {

		// A map without a "root" list gives null with no toast; only a null or non-map reply shows
		// the network error.
		if (null != object && object instanceof Map) {
			if (((Map<String, Object>) object).get("root") instanceof ArrayList) {
				return ((Map<String, Object>) object).get("root");
			}
		} else {
			Toast.makeText(getActivity(), 
					R.string.approval_net_data_err, 
					Toast.LENGTH_SHORT).show();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void showData(Object object) {
		if (null != object && null != getView()) {
			if (null != object) {
				ArrayList<Object> recordList = (ArrayList<Object>) object;
				if (0 < recordList.size()) {
					// Example: entries whose getmTableData sizes are 3 and 1 stop at the second
					// one, showing the no-record toast and leaving the empty root view; entries
					// that are not TableBean are not checked.
					for (int j = 0; j < recordList.size(); j++) {
						Object vlaue = recordList.get(j);
						if (vlaue instanceof TableBean
								&& ((TableBean) vlaue).getmTableData().size() <= 1) {
							Toast.makeText(getActivity(), 
									R.string.approval_has_no_record_info, 
									Toast.LENGTH_SHORT).show();
							
							return;
						}
					}
				} else {
					Toast.makeText(getActivity(), 
							R.string.approval_net_data_err, 
							Toast.LENGTH_SHORT).show();
					
					return;
				}
			}

			((ViewGroup) getView()).removeAllViews();
			((ViewGroup) getView()).addView(inflater.inflate(
					R.layout.approval_detail_common, null));
			ExpandableListView expandableListView = (ExpandableListView) getView().findViewById(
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
		
		if (null != handler) {
			// Dropping queued what-0 messages stops a late reply from reaching showData after
			// destruction.
			handler.removeMessages(0);
		}
		
		CommonUtil.clear(adapter);
		CommonUtil.clear(expandableListView);
	}
}
