/*
 * Shows the current user's basic details on a draft page and keeps what the fields show in
 * basicMap. requestData sends the person-info request. DraftFragment's handler passes the reply
 * through getData unchanged and into showData, which inflates draft_basic and fills four text
 * fields from the reply map. On every pause, save copies those four field texts back into
 * basicMap.
 */
package com.telsator.oa.ui.fragment;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsator.oa.handle.ApprovalCommitHandle;
import com.telsator.oa.handle.Handle;
import com.telsator.oa.ui.mianactivity.MobileOAApplication;
import com.telsator.oa.ui.mianactivity.R;
import com.telsator.oa.utils.CommonUtil;
import com.telsator.oa.utils.LogUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DraftBasicFragment extends DraftFragment {
	/**
	 * Filled only by save, so it stays null until the first pause. Being a LinkedHashMap, it keeps
	 * the order employid, name, mobilephone, department.
	 */
	public Map<String, Object> basicMap;

	/**
	 * 初始化数据
	 */
	@Override
	protected void requestData(Handler handler) {
		// The parameter map is empty; code 109 tags the reply that DraftFragment's handler
		// receives.
		Handle handle = new ApprovalCommitHandle(getActivity(), handler);
		HashMap<String, Object> maps = new HashMap<String, Object>();
		handle.sendRequeset(MobileOAApplication.getInstance().getmServerAddress() + "newFlow!personInfo.action", 109,
				maps, "0009", 1, 0);

	}

	@Override
	protected Object getData(Object object) {
		LogUtil.getLog(getClass()).outLog("getData:" + "object: " + object);
		// The reply is kept as is, so object is the raw map that initViews reads.
		return object;
	}

	@Override
	protected void showData(Object object) {
		if (getView() != null) {
			((ViewGroup) getView()).removeAllViews();
			((ViewGroup) getView()).addView(inflater.inflate(R.layout.draft_basic, null));
			// This reads the field this.object rather than the parameter; DraftFragment passes
			// that same field, so both hold the same value.
			initViews(this.object);
		}
	}

	@SuppressWarnings("unchecked")
	private void initViews(Object object) {
		// Before the reply arrives, object is null, and the layout's default texts stay in place.
		if (object != null && object instanceof Map) {
			Map<String, Object> map = (Map<String, Object>) object;
			String name = CommonUtil.getMapValue(map, "name");
			String department = CommonUtil.getMapValue(map, "department");
			String employid = CommonUtil.getMapValue(map, "employid");
			String mobilephone = CommonUtil.getMapValue(map, "mobilephone");

			((TextView) getView().findViewById(R.id.draft_basic_value_name)).setText(name);
			((TextView) getView().findViewById(R.id.draft_basic_value_department)).setText(department);
			((TextView) getView().findViewById(R.id.draft_basic_value_number)).setText(employid);
			((TextView) getView().findViewById(R.id.draft_basic_value_phone)).setText(mobilephone);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Called after super.onPause and reads the current view, so it relies on the view still
		// being present at pause.
		save();
	}

	private void save() {
		if (basicMap == null)
			basicMap = new LinkedHashMap<String, Object>();
		// Values come from the text fields, not from the reply, so whatever the fields show is
		// what gets stored.
		basicMap.put("employid", ((TextView) getView().findViewById(R.id.draft_basic_value_number)).getText()
				.toString());
		basicMap.put("name", ((TextView) getView().findViewById(R.id.draft_basic_value_name)).getText().toString());
		basicMap.put("mobilephone", ((TextView) getView().findViewById(R.id.draft_basic_value_phone)).getText()
				.toString());
		basicMap.put("department", ((TextView) getView().findViewById(R.id.draft_basic_value_department)).getText()
				.toString());
		LogUtil.getLog(getClass()).outLog("save:" + "basicMap: " + basicMap);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after the base class has handled its own fields.
		CommonUtil.clear(basicMap);
	}

}
