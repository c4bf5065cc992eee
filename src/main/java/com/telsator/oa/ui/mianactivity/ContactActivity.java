/*
 * Shows the contact directory as a department list and a paged person list, both filled from
 * server replies delivered to one Handler. onCreate requests the departments. In that reply the
 * first row supplies the header title, the other rows fill the department list, and then a first
 * page of all persons is requested. Tapping a department, or searching, clears the person list and
 * queries again with a new key and flag. Scrolling for more asks for the next page while the
 * loaded rows are fewer than the reply's total. In checkbox mode a confirm button returns
 * checkedList to the caller.
 */
package com.telsator.oa.ui.mianactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.telsator.oa.handle.DepartmentInfoHandle;
import com.telsator.oa.handle.UserInfoHandle;
import com.telsator.oa.ui.adapter.DepartmentInfoAdapter;
import com.telsator.oa.ui.adapter.UserInfoAdapter;
import com.telsator.oa.utils.ActivityUtil;
import com.telsator.oa.utils.CommonUtil;
import com.telsator.oa.utils.ImageFetcher;
import com.telsator.oa.utils.LoadScroll;
import com.telsator.oa.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 通讯录
 * @see {@link ContactDetailActivity}
 */
public class ContactActivity extends Activity {
	
	private EditText searchET;
	private ImageView searchIV;
	private ListView departmentInfoLV;
	private ListView userInfoLV;
	
	private DepartmentInfoAdapter departmentInfoAdapter;
	private UserInfoAdapter userInfoAdapter;
	private DepartmentInfoHandle departmentInfoHandle;
	private UserInfoHandle userInfoHandle;
	
	/**
	 * Parameters of the last person query, kept so that paging in loadScroll repeats the same key,
	 * page size and flag.
	 */
	private String searchKey = "";
	private String startRecord = "1";
	private String requestNum = "10";
	private String flag = "0";
	
	/**
	 * Position of the department row whose persons are shown, or -1 when none; a repeat tap on
	 * that same row then skips querying again.
	 */
	private int savePositon = -1;
	/**
	 * Set from each reply's "total" field and compared with the loaded row count to decide whether
	 * another page exists; it keeps its last value when parsing fails.
	 */
	private int total = 0;    // 总条数
	/**
	 * Passed with each request and matched against msg.what in the Handler to pick the display
	 * method and the empty-result toast.
	 */
	private final static int departmentInfoWhat = 1;
	private final static int userInfoWhat = 2;
	
	private boolean isShowCheckBox = false;   // 是否显示checkbox
	public ArrayList<Map<String, Object>> checkedList;  // 选中的list
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
		initDatas();
		findViews();
		setListeners();
		// Runs last because the request uses the Handler, and the reply needs the list views found
		// above.
		getDepartmentInfo();
	}
	
	private void initDatas() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			isShowCheckBox = getIntent().getExtras().getBoolean("isShowCheckBox");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		imageCacheResume();
	}
	
	private void imageCacheResume() {
		ImageFetcher.getInstance(getApplicationContext()).setExitTasksEarly(false);
		// Redraws person rows once image tasks are allowed to run again, after onPause had told
		// them to exit early.
		if (userInfoAdapter != null) userInfoAdapter.notifyDataSetChanged();
	}
	
	private void imageCachePause() {
		ImageFetcher.getInstance(getApplicationContext()).setExitTasksEarly(true);
		ImageFetcher.getInstance(getApplicationContext()).flushCache();
	}
	
	private void imageCacheDestory() {
		ImageFetcher.getInstance(getApplicationContext()).setPauseWork(true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		imageCachePause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued replies before the adapters are released, so none is handled against
		// cleared lists.
		removeHandler();
		releaseResources();
		imageCacheDestory();
	}
	
	private void showEmptyToast(int what) {
		switch (what) {
		case departmentInfoWhat:
			ActivityUtil.showToast(getApplicationContext(), getString(R.string.contact_departmentinfo_empty), false);
			break;
		case userInfoWhat:
			ActivityUtil.showToast(getApplicationContext(), getString(R.string.contact_useinfo_empty), false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * @description 释放资源
	 */
	private void releaseResources() {
		clearDepartmentInfoAdapter();
		clearUserInfoAdapter();
		CommonUtil.clear(checkedList);
	}
	
	/**
	 * @description 移除handler
	 */
	private void removeHandler() {
		if (handler != null) {
			handler.removeMessages(departmentInfoWhat);
			handler.removeMessages(userInfoWhat);
			handler = null;
		}
	}
	
	/**
	 * @description 查找控件
	 */
	private void findViews() {
		searchIV = (ImageView) findViewById(R.id.contact_search_iv);
		searchET = (EditText) findViewById(R.id.contact_search_et);
		departmentInfoLV = (ListView) findViewById(R.id.contact_departmentinfo_lv);
		userInfoLV = (ListView) findViewById(R.id.contact_userinfo_lv);
	}
	
	/**
	 * @description 获取部门信息
	 */
	private void getDepartmentInfo() {
		departmentInfoHandle = new DepartmentInfoHandle(this, handler);
		Map<String, Object> maps = departmentInfoHandle.initRequestParam(departmentInfoWhat);
		departmentInfoHandle.sendRequeset(MobileOAApplication.getInstance().getmServerAddress()
				+ "NewsList!departmentInfo.action", departmentInfoWhat, maps, "0006", 1, 0);
	}
	
	/**
	 * @description 展示部门信息
	 */
	private void showDepartmentInfo(ArrayList<HashMap<String, Object>> list) {
		if (list != null && list.size() > 0) {
			// The first row is a header rather than a department: its "name" becomes the button
			// title, falling back to a string resource when blank, and the row is removed before
			// the rest are shown.
			String title = CommonUtil.getMapValue(list.get(0), "name");
			LogUtil.getLog(getClass()).outLog("showDepartmentInfo:title: " + title);
			if (title == null || "".equals(title))  title = getString(R.string.contact_departmentinfo_title);
			((Button) findViewById(R.id.contact_departmentinfo_title_bt)).setText(title);
			list.remove(0);
			// A reply holding only the header shows the empty toast and returns, so no person
			// query is sent.
			if (list.size() == 0) {
				showEmptyToast(departmentInfoWhat);
				return;
			}
		}
		if (departmentInfoAdapter == null) {
			departmentInfoAdapter = new DepartmentInfoAdapter(getApplicationContext());
			departmentInfoLV.setAdapter(departmentInfoAdapter);
		}
		// Appends to any rows already present.
		if (departmentInfoAdapter.list != null) departmentInfoAdapter.list.addAll(list);
		else departmentInfoAdapter.list = list;
		departmentInfoAdapter.notifyDataSetChanged();
		// First page of all persons: empty key, start record 1, flag "0".
		getUserInfo("", "1", requestNum, "0");
	}
	
	/**
	 * @description 获取人员信息
	 * 
	 * @param searchKey 键值搜索
	 * @param startRecord 开始记录
	 * @param requestNum 记录查询条数
	 * @param flag "0": 按人员查询,"1":部门查询,"2":岗位查询
	 */
	private void getUserInfo(String searchKey, String startRecord, String requestNum, String flag) {
		// Stored before sending so that the scroll loader's next-page request reuses them.
		this.searchKey = searchKey;
		this.startRecord = startRecord;
		this.requestNum = requestNum;
		this.flag = flag;
		userInfoHandle = new UserInfoHandle(this, handler);
		Map<String, Object> maps = userInfoHandle.initRequestParam(userInfoWhat, searchKey, startRecord, requestNum, flag);
		userInfoHandle.sendRequeset(MobileOAApplication.getInstance().getmServerAddress() + "NewsList!personalInfo.action",
				userInfoWhat, maps, "0006", 1, 0);
	}
	
	/**
	 * @description 展示用户信息
	 */
	private void showUserInfo(ArrayList<HashMap<String, Object>> list) {
		if (userInfoAdapter == null) {
			userInfoAdapter = new UserInfoAdapter(this);
			userInfoAdapter.setWidthHeigth(60, 60);
			userInfoLV.setAdapter(userInfoAdapter);
		}
		// Pages accumulate because each reply is appended, so every caller that starts a new query
		// clears the list first.
		if (userInfoAdapter.list != null) userInfoAdapter.list.addAll(list);
		else userInfoAdapter.list = list;
		userInfoAdapter.isShowCheckBox = isShowCheckBox;
		userInfoAdapter.notifyDataSetChanged();
		loadScroll(userInfoLV);
	}
	
	/**
	 * @description 滚动回到底加载数据
	 */
	private void loadScroll(final AbsListView absListView) {
		new LoadScroll(getApplicationContext(), absListView) {

			// Row count seen at the last isLoad check; load uses it to start the next page right
			// after those rows.
			int count = 0;
			@Override
			public void load() {
				// The start record is one past the rows held: with 10 rows loaded the request
				// starts at "11", with the same key, size and flag.
				getUserInfo(searchKey, (count + 1) + "", requestNum, flag);
			}

			@Override
			public boolean isLoad() {
				count = absListView.getAdapter().getCount();
				LogUtil.getLog(getClass()).outLog("count: " + count);
				// More pages exist only while the rows held are fewer than the last reported
				// total; for example, 20 of 25 loads again and 25 of 25 stops.
				return count < total;
			}
		};
	}
	
	/**
	 * @description 清空用户信息
	 */
	private void clearUserInfoAdapter() {
		if (userInfoAdapter != null) {
			CommonUtil.clear(userInfoAdapter.list);
			CommonUtil.clear(userInfoAdapter);
		}
	}
	
	/**
	 * @description 清空部门信息
	 */
	private void clearDepartmentInfoAdapter() {
		if (departmentInfoAdapter != null) {
			CommonUtil.clear(departmentInfoAdapter.list);
			CommonUtil.clear(departmentInfoAdapter);
		}
	}
	
	/**
	 * @description 清除搜索键值
	 */
	private void clearSearchEdiText() {
		searchET.setText("");
		searchET.requestFocus();
		searchET.requestFocusFromTouch();
	}
	
	/**
	 * @description 搜索
	 */
	private void search() {
		// The trimmed key is written back so the box shows exactly what is searched, with the
		// cursor at its end.
		String searchKey = searchET.getText().toString().trim();
		searchET.setText(searchKey);
		searchET.setSelection(searchKey.length());
		if (CommonUtil.isEmpty(searchKey)) {
			ActivityUtil.showToast(getApplicationContext(), getString(R.string.contact_input_tip), false);
		} else {
			// No department list exists when the department reply had none.
			if (departmentInfoAdapter != null) {
				// Search results are not tied to a department, so the highlight is dropped and
				// savePositon reset; a later tap on that row will then query it again.
				departmentInfoAdapter.pressedPostition = -1;
				departmentInfoAdapter.notifyDataSetChanged();
			}
			savePositon = -1;
			clearUserInfoAdapter();
			// A search is a person query (flag "0") from record 1 on a cleared list.
			getUserInfo(searchKey, "1", requestNum, "0");
		}
	}
	
	/**
	 * @description 确认
	 */
	private void confirm() {
		LogUtil.getLog(getClass()).outLog("confirm:checkedList: " + checkedList);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Hands checkedList back under the key "list" with RESULT_OK.
		bundle.putSerializable("list", checkedList);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * @description 控件设置监听
	 */
	private void setListeners() {
		// The confirm button is shown and wired only when the caller asked for checkboxes.
		if (isShowCheckBox) {
			findViewById(R.id.contact_confirm_bt).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.contact_confirm_bt)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					confirm();
				}
			});
		}
		searchIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				search();
			}
		});
		searchET.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
					search();
				}
				// Returns false so the key event still reaches the EditText.
				return false;
			}
		});
		departmentInfoLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the already highlighted department again does nothing.
				if (savePositon != position) {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
					if (map != null) {
						// Empties the search box, since the person list will now show a department
						// rather than search results.
						clearSearchEdiText();
						departmentInfoAdapter.pressedPostition = position;
						departmentInfoAdapter.notifyDataSetChanged();
						clearUserInfoAdapter();
						savePositon = position;
						String searchKey = CommonUtil.getMapValue(map, "id");
						if (searchKey != null && !"".equals(searchKey)) {
							// Department query: the row's "id" is the key and the flag is "1"; a
							// row without an id clears the list but sends nothing.
							getUserInfo(searchKey, "1", requestNum, "1");
						}
					}
				}
			}
		});
		userInfoLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				// A null row still opens the detail screen, with an empty bundle.
				if (map != null)  bundle.putSerializable("data", (HashMap<String, Object>) map);
				ActivityUtil.intentActivity(ContactActivity.this, ContactDetailActivity.class, bundle);
			}
		});
	}
	
	/**
	 * Created with the instance, before onCreate runs, so the request handles built in onCreate
	 * receive a non-null Handler.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null && msg.obj instanceof HashMap<?, ?>) {
				HashMap<String, Object> obj = (HashMap<String, Object>) msg.obj;
				LogUtil.getLog(getClass()).outLog(obj.size() + "obj.size()");
				LogUtil.getLog(getClass()).outLog(obj.toString() + "obj.toString()");
				if (obj.containsKey("total") && obj.get("total") != null) {
					try {
						// A non-numeric or non-String total is caught and ignored, keeping the
						// previous total.
						total = Integer.parseInt((String) obj.get("total"));
						LogUtil.getLog(getClass()).outLog(total + "total");
					} catch (Exception e) {}
				}
				if (obj.containsKey("table")) {
					ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) obj.get("table");
					// A missing or empty "table", or a reply that is not a HashMap, shows the
					// empty toast for that request code.
					if (list != null && list.size() != 0) {
						switch (msg.what) {
						case departmentInfoWhat:
							showDepartmentInfo(list);
							break;
						case userInfoWhat:
							showUserInfo(list);
							break;
						default:
							break;
						}
					} else showEmptyToast(msg.what);
				} else showEmptyToast(msg.what);
			} else showEmptyToast(msg.what);
		}
	};
}
