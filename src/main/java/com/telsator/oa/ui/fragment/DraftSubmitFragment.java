/*
 * Lets the user pick approvers from the contact screen, choose one of two flow ways, and submit
 * the draft together with the data held by the fragment tagged "detail". showData inflates the
 * layout, then initDatas restores an earlier choice from processMap before setListeners wires the
 * controls. add opens ContactActivity, and onActivityResult merges the returned contacts into
 * selectedList and rebuilds the "table" step list in processMap. confirm merges the basic, detail
 * and process maps into submitMap and sends it through Handle. The handler reads the server reply
 * and closes the activity when returnFlag is "0".
 */
package com.telsator.oa.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telsator.oa.handle.Handle;
import com.telsator.oa.ui.mianactivity.ContactActivity;
import com.telsator.oa.ui.mianactivity.MobileOAApplication;
import com.telsator.oa.ui.mianactivity.R;
import com.telsator.oa.utils.ActivityUtil;
import com.telsator.oa.utils.CommonUtil;
import com.telsator.oa.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 草稿详情中流程提交Fragment.
 *
 */
public class DraftSubmitFragment extends DraftFragment {

	/**
	 * Contacts picked so far, kept across several trips to the contact screen and deduplicated by
	 * employeecode; it stays null until the first result arrives.
	 */
	private ArrayList<Map<String, Object>> selectedList;
	/**
	 * Holds "flowWay" ("1" or "2") and the "table" step list, and is merged last into submitMap,
	 * so its keys override equal keys from the basic and detail maps.
	 */
	public Map<String, Object> processMap;
	/**
	 * Reused on every confirm and cleared first; being a LinkedHashMap, it keeps the basic,
	 * detail, process insertion order.
	 */
	private Map<String, Object> submitMap;
	/**
	 * Created lazily on the first confirm, bound to this fragment's handler.
	 */
	private Handle handle;
	private static final int CONTACTREQUESTCODE = 1;
	/**
	 * Receives server replies; only what 0 is processed and any other code is ignored.
	 */
	protected Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			LogUtil.getLog(getClass()).outLog("handleMessage:msg.obj: " + msg.obj);
			LogUtil.getLog(getClass()).outLog("handleMessage:msg.what: " + msg.what);
			switch (msg.what) {
			case 0:
				if (null != msg.obj && msg.obj instanceof Map) {
					// Concatenating with "" turns a missing key into the text "null" instead of
					// failing on a null value.
					String returnFlag = ((Map<String, Object>) msg.obj).get("returnFlag") + "";
					String returnMsg = ((Map<String, Object>) msg.obj).get("returnMsg") + "";
					LogUtil.getLog(getClass()).outLog("handleMessage:returnFlag: " + returnFlag);
					LogUtil.getLog(getClass()).outLog("handleMessage:returnMsg: " + returnMsg);
					// Only flag "0" closes the hosting activity; any other flag just shows the
					// message and leaves the screen open for another try.
					if ("0".equals(returnFlag)) {
						ActivityUtil.showToast(getActivity().getApplicationContext(), returnMsg, true);
						getActivity().finish();
					} else if ("1".equals(returnFlag)) {
						ActivityUtil.showToast(getActivity().getApplicationContext(), returnMsg, true);
					} else {
						ActivityUtil.showToast(getActivity().getApplicationContext(), returnMsg, true);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Nothing is fetched for this page; its content comes from fields filled locally.
	 */
	protected void requestData(Handler handler) {
		
	}
	
	/**
	 * Returns its argument unchanged.
	 */
	protected Object getData(Object object) {
		return object;
	}

	protected void showData(Object object) {
		// The view can be absent while the fragment is detached; all old children are replaced, so
		// initDatas and setListeners must run afterwards because they look up views in the new
		// layout.
		if (DraftSubmitFragment.this.getView() != null) {
			((ViewGroup) DraftSubmitFragment.this.getView()).removeAllViews();
			((ViewGroup) DraftSubmitFragment.this.getView()).addView(
					DraftSubmitFragment.this.inflater.inflate(R.layout.draft_submit, null));
			initDatas();
			setListeners();
		}
	}

	@SuppressWarnings("unchecked")
	//把数据显示在布局中
	private void initDatas() {
		showProcessContent(selectedList);
		// Restores a flow way chosen before the view was rebuilt.
		if (null != processMap && processMap.size() > 0) {
			if (processMap.containsKey("flowWay")) {
				String flowWay = processMap.get("flowWay") + "";
				// The drawable is set by hand because the listener is attached only later in
				// setListeners, so check() does not run for this programmatic selection.
				if ("1".equals(flowWay)) {
					((RadioButton) getActivity().findViewById(R.id.draft_submit_rb_01))
					.setButtonDrawable(R.drawable.draft_submit_rb_checked);
					((RadioGroup) getActivity().findViewById(R.id.draft_submit_rg)).check(R.id.draft_submit_rb_01);
				} else if ("2".equals(flowWay)){
					((RadioButton) getActivity().findViewById(R.id.draft_submit_rb_02))
					.setButtonDrawable(R.drawable.draft_submit_rb_checked);
					((RadioGroup) getActivity().findViewById(R.id.draft_submit_rg)).check(R.id.draft_submit_rb_02);
				}
			}
		}
	}

	private void setListeners() {
		((RadioGroup) getView().findViewById(R.id.draft_submit_rg)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				DraftSubmitFragment.this.check(checkedId);
			}
		});
		((Button) getView().findViewById(R.id.draft_submit_clear_bt)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DraftSubmitFragment.this.clear();
			}
		});
		((Button) getView().findViewById(R.id.draft_submit_add_bt)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DraftSubmitFragment.this.add();
			}
		});
		((Button) getView().findViewById(R.id.draft_submit_confirm_bt)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DraftSubmitFragment.this.confirm();
			}
		});
	}

	/**
	 * A checkedId of -1 comes from clear() and changes nothing here. Selecting rb_02, for example,
	 * gives it the checked image, gives rb_01 the unchecked one, and stores flowWay "2".
	 */
	private void check(int checkedId) {
		LogUtil.getLog(getClass()).outLog("setListeners:checkedId: " + checkedId);
		if (checkedId != -1) {
			((RadioButton) getActivity().findViewById(checkedId)).setButtonDrawable(R.drawable.draft_submit_rb_checked);
		}
		if (checkedId == R.id.draft_submit_rb_01) {
			((RadioButton) getActivity().findViewById(R.id.draft_submit_rb_02))
					.setButtonDrawable(R.drawable.draft_submit_rb_unchecked);
		} else if (checkedId == R.id.draft_submit_rb_02) {
			((RadioButton) getActivity().findViewById(R.id.draft_submit_rb_01))
					.setButtonDrawable(R.drawable.draft_submit_rb_unchecked);
		}
		if (checkedId == R.id.draft_submit_rb_01) {
			processMap = CommonUtil.updateMap(processMap, "flowWay", "1");
		} else if (checkedId == R.id.draft_submit_rb_02) {
			processMap = CommonUtil.updateMap(processMap, "flowWay", "2");
		}
	}
	
	/**
	 * check(-1) triggers the listener with -1, which leaves the images alone, so both are reset
	 * explicitly here.
	 */
	private void clear() {
		((TextView) getActivity().findViewById(R.id.draft_submit_content_tv)).setText("");
		((RadioGroup) getView().findViewById(R.id.draft_submit_rg)).check(-1);
		((RadioButton) getActivity().findViewById(R.id.draft_submit_rb_01))
				.setButtonDrawable(R.drawable.draft_submit_rb_unchecked);
		((RadioButton) getActivity().findViewById(R.id.draft_submit_rb_02))
				.setButtonDrawable(R.drawable.draft_submit_rb_unchecked);
		CommonUtil.clear(selectedList);
		CommonUtil.clear(processMap);
	}

	private void add() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Asks the contact screen to show check boxes so several contacts can be returned at once.
		bundle.putBoolean("isShowCheckBox", true);
		intent.putExtras(bundle);
		intent.setClass(getActivity(), ContactActivity.class);
		// The result comes back to onActivityResult under CONTACTREQUESTCODE.
		startActivityForResult(intent, CONTACTREQUESTCODE);
	}
	
	@SuppressWarnings("unchecked")
	private void confirm () {
		if (null == handle) {
			handle = new Handle(getActivity(), handler);
		}
		if (null == submitMap) {
			submitMap = new LinkedHashMap<String, Object>();
		} else {
			submitMap.clear();
		}
		// The detail fragment is looked up by the tag "detail" for each of the three values and
		// cast to DraftDetailFragment.
		Map<String, Object> basicMap = ((DraftDetailFragment) getActivity().getSupportFragmentManager().findFragmentByTag("detail")).basicMap;
		Map<String, Object> detailMap = ((DraftDetailFragment) getActivity().getSupportFragmentManager().findFragmentByTag("detail")).detailMap;
		boolean isDetailHaveEmpty = ((DraftDetailFragment) getActivity().getSupportFragmentManager().findFragmentByTag("detail")).isDetailHaveEmpty;
		LogUtil.getLog(getClass()).outLog("confirm:DraftDetailFragment.basicMap: " + basicMap);
		LogUtil.getLog(getClass()).outLog("confirm:DraftDetailFragment.detailMap: " + detailMap);
		LogUtil.getLog(getClass()).outLog("confirm:processMap: " + processMap);
		LogUtil.getLog(getClass()).outLog("confirm:DraftDetailFragment.isDetailHaveEmpty: " + isDetailHaveEmpty);
		LogUtil.getLog(getClass()).outLog("confirm:isSubmitHaveEmpty(): " + isSubmitHaveEmpty());
		// Submits only when the detail part has no empty field and this page has at least one
		// contact and a checked flow way.
		if (!isDetailHaveEmpty && !isSubmitHaveEmpty()) {
			if (basicMap != null && basicMap.size() > 0) {
				submitMap.putAll(basicMap);
			}
			if (detailMap != null && detailMap.size() > 0) {
				submitMap.putAll(detailMap);
			}
			// Merged last, so on a key clash the process values win over both earlier maps.
			if (processMap != null && processMap.size() > 0) {
				submitMap.putAll(processMap);
			}
			LogUtil.getLog(getClass()).outLog("confirm:submitMap: " + submitMap);
			handle.sendRequeset(MobileOAApplication.getInstance().getmServerAddress() + "newFlow!flowSubmit.action", 0, submitMap, 
					"0009", 1, 0);
		} else {
			ActivityUtil.showToast(getActivity().getApplicationContext(), getString(R.string.draft_submit_empty), false);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores results for other request codes and cancelled picks.
		if(resultCode == Activity.RESULT_OK && requestCode == CONTACTREQUESTCODE){
			if(null != data && null != data.getExtras() && null != data.getExtras().getSerializable("list")){
				@SuppressWarnings("unchecked")
				ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) data.getExtras().getSerializable("list");
				LogUtil.getLog(getClass()).outLog("onActivityResult:list: " + list);
				selectedList = getSelectedList(selectedList, list);
				showProcessContent(selectedList);
				if (selectedList != null && selectedList.size() > 0) {
					// The list starts with the marker "row", then one step per contact in reverse
					// order; for contacts A, B, C it becomes ["row", {3,C}, {2,B}, {1,A}], and the
					// step name and author are both the employee name.
					ArrayList<Object> stepList = new ArrayList<Object>();
					stepList.add("row");
					for (int i = selectedList.size() - 1; i >= 0; i--) {
						Map<String, Object> stepMap = new LinkedHashMap<String, Object>();
						stepMap.put("stepno", i + 1);
						stepMap.put("stepname", selectedList.get(i).get("employeename"));
						stepMap.put("stepauthor", selectedList.get(i).get("employeename"));
						stepList.add(stepMap);
					}
					processMap = CommonUtil.updateMap(processMap, "table", stepList);
					LogUtil.getLog(getClass()).outLog("onActivityResult:processMap: " + processMap);
				}
			}
		}
	}

	//判断提交中的是否包含空值
	private boolean isSubmitHaveEmpty () {
		// Returns true when no contact is picked or no flow way is checked.
		boolean flag = true;
		if (selectedList == null || selectedList.size() <= 0
				|| ((RadioGroup) getView().findViewById(R.id.draft_submit_rg)).getCheckedRadioButtonId() == -1) {
			flag = true;
		} else {
			flag =false;
		}
		
		return flag;
	}

	private void showProcessContent(ArrayList<Map<String, Object>> list) {
		// Each name is followed by ";", so A and B show as "A;B;". An empty or null list leaves
		// the current text untouched.
		if (list != null && list.size() > 0) {
			StringBuffer contentBuffer = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				contentBuffer.append(list.get(i).get("employeename"));
				contentBuffer.append(";");
			}
			((TextView) getView().findViewById(R.id.draft_submit_content_tv)).setText(contentBuffer);
		}
	}

	/**
	 * Adds to selectList, creating it if null, each incoming entry whose employeecode is not
	 * already present, then returns that same list.
	 */
	private ArrayList<Map<String, Object>> getSelectedList(ArrayList<Map<String, Object>> selectList, ArrayList<Map<String, Object>> list) {
		if(null == selectList){
			selectList = new ArrayList<Map<String,Object>>();
		}
		if(null != list && list.size()>0){
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> selectMap = new HashMap<String, Object>();
			for(int i=0; i<list.size(); i++){
				boolean flag = false;
				map = list.get(i);
				for(int j=0;j<selectList.size();j++){
					selectMap = selectList.get(j);
					// An entry with a null or empty employeecode never matches, so it is appended
					// every time it is returned.
					if(map.get("employeecode")!=null && !"".equals(map.get("employeecode"))){
						if(map.get("employeecode").equals(selectMap.get("employeecode"))){
							flag = true;
							break;
						}
					}
				}
				if(!flag){
					selectList.add(map);
				}
			}
			return selectList;
		}else{
			return selectList;
		}

	}
	
	/**
	 * Queued replies of what 0 are removed and the handler reference dropped, so no reply is
	 * handled after destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		CommonUtil.clear(handle);
		CommonUtil.clear(selectedList);
		CommonUtil.clear(processMap);
		CommonUtil.clear(submitMap);
		if (null != handler) {
			handler.removeMessages(0);
			handler = null;
		}
	}
}
