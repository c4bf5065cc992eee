/*
 * Drives the detail page of a draft: it keeps the title, importance and content the user enters in
 * detailMap and keeps the user's basic details in basicMap. requestData sends the same person-info
 * request as the basic page. getData copies four fields of the reply into basicMap as soon as it
 * arrives, whatever the view state. showData inflates draft_detail and refills it from detailMap.
 * On every pause the entries are saved again and isDetailHaveEmpty is recomputed for code that
 * reads the public fields.
 */
package com.telsator.oa.ui.fragment;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.telsator.oa.handle.ApprovalCommitHandle;
import com.telsator.oa.handle.Handle;
import com.telsator.oa.ui.mianactivity.MobileOAApplication;
import com.telsator.oa.ui.mianactivity.R;
import com.telsator.oa.utils.CommonUtil;
import com.telsator.oa.utils.LogUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DraftDetailFragment extends DraftFragment {
	/**
	 * Holds "title", "importance" (the selected spinner item's text) and "content"; it is null
	 * until the first pause.
	 */
	public Map<String, Object> detailMap;

	public Map<String, Object> basicMap;

	/**
	 * Starts true and becomes false only after a pause in which both title and content are
	 * non-blank.
	 */
	public boolean isDetailHaveEmpty = true;

	/**
	 * Kept apart from detailMap because the Spinner is restored by position, while the map holds
	 * the item text.
	 */
	private int importancePostion = 0;

	/**
	 * 初始化数据
	 */
	@Override
	protected void requestData(Handler handler) {
		Handle handle = new ApprovalCommitHandle(getActivity(), handler);
		HashMap<String, Object> maps = new HashMap<String, Object>();
		handle.sendRequeset(MobileOAApplication.getInstance().getmServerAddress() + "newFlow!personInfo.action", 109,
				maps, "0009", 1, 0);
	}

	@Override
	protected Object getData(Object object) {
		// basicMap is filled here, at reply time, so it has data even if this page is never shown.
		initBasicDatas(object);
		return object;
	}

	@SuppressWarnings("unchecked")
	private void initBasicDatas(Object object) {
		if (object != null && object instanceof Map) {
			Map<String, Object> map = (Map<String, Object>) object;
			String name = CommonUtil.getMapValue(map, "name");
			String department = CommonUtil.getMapValue(map, "department");
			String employid = CommonUtil.getMapValue(map, "employid");
			String mobilephone = CommonUtil.getMapValue(map, "mobilephone");
			// The map is created only once; later replies overwrite the same four keys.
			if (basicMap == null)
				basicMap = new LinkedHashMap<String, Object>();
			basicMap.put("employid", employid);
			basicMap.put("name", name);
			basicMap.put("mobilephone", mobilephone);
			basicMap.put("department", department);
			LogUtil.getLog(getClass()).outLog("getData:" + "basicMap: " + basicMap);
		}
	}

	@Override
	protected void showData(Object object) {
		if (getView() != null) {
			((ViewGroup) getView()).removeAllViews();
			((ViewGroup) getView()).addView(inflater.inflate(R.layout.draft_detail, null));
			// The reply object is ignored; the fields are refilled from the last save, so text
			// survives the view being rebuilt.
			initDatas();
		}
	}

	private void initDatas() {
		// On the first display detailMap is null and nothing is set, so the layout's defaults
		// show.
		if (detailMap != null && detailMap.size() > 0) {
			((EditText) getView().findViewById(R.id.draft_detial_title_2))
					.setText(CommonUtil.getMapValue(detailMap, "title"));
			((Spinner) getView().findViewById(R.id.draft_detial_important)).setSelection(importancePostion);
			((EditText) getView().findViewById(R.id.draft_detial_content)).setText(CommonUtil.getMapValue(detailMap,
					"content"));
		}
	}

	private void setIsDetailHaveEmpty() {
		EditText titleEt = (EditText) getView().findViewById(R.id.draft_detial_title_2);
		EditText contentEt = (EditText) getView().findViewById(R.id.draft_detial_content);
		// Blank means empty after trimming, so a title of "  " keeps isDetailHaveEmpty true.
		if (titleEt.getText().toString().trim() != null && !"".equals(titleEt.getText().toString().trim())
				&& contentEt.getText().toString().trim() != null && !"".equals(contentEt.getText().toString().trim())) {
			isDetailHaveEmpty = false;
		} else {
			isDetailHaveEmpty = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both calls read the current views, so the map and the flag reflect the same moment of
		// input.
		save();
		setIsDetailHaveEmpty();
	}

	private void save() {
		EditText titleEt = (EditText) getView().findViewById(R.id.draft_detial_title_2);
		Spinner spinner = (Spinner) getView().findViewById(R.id.draft_detial_important);
		EditText contentEt = (EditText) getView().findViewById(R.id.draft_detial_content);

		// The returned map replaces the field, so the assignment must be kept for each key.
		detailMap = CommonUtil.updateMap(detailMap, "title", titleEt.getText().toString());
		detailMap = CommonUtil.updateMap(detailMap, "importance", "" + spinner.getSelectedItem());
		importancePostion = spinner.getSelectedItemPosition();
		detailMap = CommonUtil.updateMap(detailMap, "content", contentEt.getText().toString());
		LogUtil.getLog(getClass()).outLog("save:" + "detailMap: " + detailMap);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CommonUtil.clear(basicMap);
		CommonUtil.clear(detailMap);
		// Returned to its starting value, so a reused instance counts as empty until its next
		// pause.
		isDetailHaveEmpty = true;
	}
}
