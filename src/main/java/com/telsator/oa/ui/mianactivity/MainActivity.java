/*
 * Builds the main screen of the office client: a grid of function buttons from a list passed in
 * the launch intent, a news gallery that scrolls itself, and badge counts. Server requests go
 * through NewsHandle with result codes 4 (gallery images), 5 (news list) and 31 (counts), and
 * mhandler dispatches on those same values in msg.what. A bound HeartService gets the same handler
 * once connected. The isRun flag follows onPause and onResume so the gallery timer only flings
 * while the screen is in front, and onResume also refreshes the counts.
 */
package com.telsator.oa.ui.mianactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telsator.oa.bean.CollectItem;
import com.telsator.oa.handle.NewsHandle;
import com.telsator.oa.ui.adapter.GridViewAdapter;
import com.telsator.oa.ui.adapter.NewsImageAdapter;
import com.telsator.oa.ui.mianactivity.service.HeartService;
import com.telsator.oa.ui.view.GalleryFlow;
import com.telsator.oa.utils.CommonUtil;
import com.telsator.oa.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
	private static LogUtil log = LogUtil.getLog(MainActivity.class);

	private GridView mGridView;
	private GalleryFlow mGallery;
	/**
	 * Static, so it outlives this instance: if a later launch carries no bundle, the grid is built
	 * from the list left by the previous launch.
	 */
	private static ArrayList<HashMap<String, String>> list;
	/**
	 * Set by onClick to 2 (notices) or 0 (news) before the typeInfo request, and read when the
	 * code 5 reply arrives; it must be set first so NewsActivity gets the right section.
	 */
	private int viewID;
	private NewsHandle mHandle;
	private Map<String, Object> map;
	private Timer timer;
	private TimerTask task;
	private boolean isRun = true;
	private HeartService mheartService;
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// A what of -1 is dropped. For the other codes, obj is cast to a map before the branch
			// is chosen, and only the code 31 path checks it for null or type.
			if (msg.what != -1) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				if (msg.what == 1) {
					log.outLog("Serive  back  1");
				} else if (msg.what == 4) {
					initGallery(map);
				} else if (msg.what == 5) {
					startAcitvity(NewsActivity.class, viewID,
							(ArrayList<Object>) map.get("table"));
				} else if (msg.what == 31) {

					if (msg.obj == null) {
						return;
					}
					if (msg.obj instanceof HashMap<?, ?>) {
						@SuppressWarnings("unchecked")
						HashMap<String, Object> numberMap = (HashMap<String, Object>) msg.obj;
						showNums(numberMap);
					}

				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		log.outLog("onCreate--finish is-->"
				+ getIntent().getBooleanExtra("finish", false));
		mGridView = (GridView) findViewById(R.id.gridview);
		mGallery = (GalleryFlow) findViewById(R.id.news_gallery);

		// A launch with the finish extra set ends the whole process instead of showing the screen.
		if (getIntent().getBooleanExtra("finish", false)) {
			MobileOAApplication.setRun(false);
			// Each call is inside one try, so any exception is logged and finish and killProcess
			// still run.
			try {
				log.outLog("Serive -A-onDestroy unbind  service)");
				// This new instance has not bound the service, so it clears the service's notices
				// (ids 0 and 1) itself before the process ends.
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				nm.cancel(0);
				nm.cancel(1);
				unbindService(heartServiceCon);
			} catch (Exception e) {
				log.outLog(e.toString());
			}
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			// Reads the same shape that startAcitvity writes: a bundle under "bundle" holding the
			// list under "data".
			Bundle bundle = getIntent().getBundleExtra("bundle");
			if (bundle != null) {
				list = (ArrayList<HashMap<String, String>>) bundle.get("data");
			}

			mHandle = new NewsHandle(this, mhandler);
			// Asks for page "1" with size "5" of the news list; the reply comes back with code 4
			// and fills the gallery.
			mHandle.sendRequeset(MobileOAApplication.getInstance()
					.getmServerAddress()
					+ "NewsList!parse.action",
					4,
					mHandle.initRequestParam("1", "5"), "0005", 1);
			// With no list from this or an earlier launch, the grid gets no adapter, and showNums
			// then skips its update.
			if (list != null) {
				initGridView();
			}
			bindService(new Intent(this, HeartService.class),
					heartServiceCon, BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the gallery timer's flings without cancelling the timer, so scrolling resumes when
		// onResume sets the flag again.
		isRun = false;
	}

	private ServiceConnection heartServiceCon = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mheartService = null;
			log.outLog("Serive -A-onServiceDisconnected)");

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Once connected, the service gets this activity's handler; its code 1 messages are
			// only logged.
			mheartService = ((HeartService.LocalBinder) service).getService();
			log.outLog("Serive -A-onServiceConnected)");
			mheartService.setMsgHandle(mhandler);
		}
	};

	/**
	 * Sets up the gallery only when the reply holds at least one image; with an empty list there
	 * is no adapter and no timer.
	 */
	private void initGallery(Map<String, Object> map) {

		NewsImageAdapter adapter = new NewsImageAdapter(this);
		ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) map
				.get("images");
		int count = list.size();
		if (count > 0) {
			adapter.setList(list);
			mGallery.setAdapter(adapter);
			mGallery.setOnItemClickListener(mClickListener);
			// start near the middle so the gallery can scroll both ways
			mGallery.setSelection((Integer.MAX_VALUE / 2)
					- (Integer.MAX_VALUE / 2) % count);
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					// The tick runs on the UI thread, where isRun is set and the gallery lives.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LogUtil.getLog(getClass()).outLog(
									"run:isRun: " + isRun);
							if (isRun) {
								// Tries a fling with velocity -500 and, only if that call returns
								// false, a fling with +500.
								if (!mGallery.onFling(null, null, -500, 0)) {
									mGallery.onFling(null, null, 500, 0);
								}
							}
						}
					});
				}
			};
			// The first automatic fling comes 3 seconds after setup, then one every 5 seconds;
			// while isRun is false each tick does nothing. onDestroy cancels the timer.
			timer.schedule(task, 3000, 5000);
		}
	}

	private void initGridView() {
		GridViewAdapter adapter = new GridViewAdapter(this);
		adapter.setList(list);
		mGridView.setAdapter(adapter);
	}

	private AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			@SuppressWarnings("unchecked")
			Map<String, String> map = (Map<String, String>) parent
					.getAdapter().getItem(position);
			Intent intent = new Intent();
			intent.putExtra("NewsId", map.get("NewsId"));
			intent.putExtra("NewsTitle", map.get("NewsTitle"));
			intent.setClass(MainActivity.this, NewsInsidePageActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Creates the handle and the empty parameter map only when missing, and reuses the map for
	 * every count request; the reply carries code 31.
	 */
	private void requestNums() {
		if (mHandle == null) {
			mHandle = new NewsHandle(this, mhandler);
		}
		if (map == null) {
			map = new HashMap<String, Object>();
		}
		mHandle.sendRequeset(MobileOAApplication.getInstance()
				.getmServerAddress() + "OAMobileOffice!qryUnifyTaskCount.action", 31,
				map, "0011");
	}

	private void showNums(HashMap<String, Object> numberMap) {
		int mExamineNum = 0;
		int mNewsNum = 0;
		int mNoticeNum = 0;

		if (numberMap != null && numberMap.size() > 0) {

			mExamineNum = CommonUtil.getMapIntValue(numberMap, "todo");
			mNewsNum = CommonUtil.getMapIntValue(numberMap, "newscount");
			mNoticeNum = CommonUtil.getMapIntValue(numberMap, "notice");

			LogUtil.getLog(MainActivity.this.getClass()).outLog(
					"showNums:mExamineNum: " + mExamineNum);
			LogUtil.getLog(MainActivity.this.getClass()).outLog(
					"showNums:mNewsNum: " + mNewsNum);
			LogUtil.getLog(MainActivity.this.getClass()).outLog(
					"showNums:mNoticeNum: " + mNoticeNum);

			GridViewAdapter adapter = (GridViewAdapter) mGridView.getAdapter();
			if (adapter != null) {
				// The three counts are passed in the order news, notice, examine, not the order
				// they are read.
				adapter.setNums(mNewsNum, mNoticeNum, mExamineNum);
				adapter.update();
				adapter.notifyDataSetInvalidated();
			}

		}
	}

	@Override
	protected void onResume() {
		log.outLog("Main --onResume");
		super.onResume();
		isRun = true;
		// Runs on every return to the screen, so the counts are fetched again each time.
		requestNums();
	}

	@Override
	protected void onDestroy() {
		log.outLog("Main --onDestroy");
		// Cancelling stops further ticks, so none posts a fling after the activity is gone; timer
		// is null when the gallery was never set up.
		if (timer != null) {
			timer.cancel();
		}
		unbindService(heartServiceCon);
		super.onDestroy();
	}

	public void onClick(View v) {
		// Switches on the id of the clicked view's parent, not of the view itself.
		int id = ((View) v.getParent()).getId();
		switch (id) {

		case R.drawable.button_notice:
			viewID = 2;
			mHandle.sendRequeset(MobileOAApplication.getInstance()
					.getmServerAddress() + "NewsList!typeInfo.action",
					5,
					mHandle.initRequestParam("dir_2"), "0004");
			break;
		case R.drawable.button_news:
			viewID = 0;
			mHandle.sendRequeset(MobileOAApplication.getInstance()
					.getmServerAddress() + "NewsList!typeInfo.action",
					5,
					mHandle.initRequestParam("dir_1"), "0005");
			break;
		case R.drawable.button_draft:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isHistory", true);
			bundle.putBoolean("isApproval", false);
			intent.putExtras(bundle);
			intent.setClass(getApplicationContext(),
					ApprovalDetailAndDraftActivity.class);
			startActivity(intent);
			break;
		case R.drawable.button_approvl:
			startAcitvity(ApprovalActivity.class, viewID, null);
			break;
		case R.drawable.button_contracts:

			intent = new Intent();
			bundle = new Bundle();
			bundle.putBoolean("isShowCheckBox", false);
			intent.putExtras(bundle);
			intent.setClass(getApplicationContext(), ContactActivity.class);
			startActivity(intent);
			break;
		case R.drawable.button_xietong:

			intent = new Intent();
			bundle = new Bundle();
			bundle.putBoolean("isApproval", false);
			intent.putExtras(bundle);
			intent.setClass(getApplicationContext(),
					ApprovalDetailAndDraftActivity.class);
			startActivity(intent);
			break;
		case R.drawable.button_setting:
			startAcitvity(SetActivity.class, viewID, null);

			break;
		// Hides the clicked view so this screen is added to the saved "collect" list once per
		// visit, then writes the whole list back.
		case R.id.tool_arrows_start:
			v.setVisibility(View.GONE);
			CollectItem item = new CollectItem(0);
			item.setmCcollectName("移动办公首页");
			item.setParam("1232");
			item.setmClassName(getPackageName() + "." + getLocalClassName());
			ArrayList<CollectItem> collects = MobileOAApplication.getInstance().getCollectList("collect");
			collects.add(item);
			MobileOAApplication.getInstance().saveToXml("collect", collects);
			break;
		default:
			break;
		}
	}

	/**
	 * Puts result in the bundle even when null, as for the approval and settings screens, and
	 * passes viewId in every case.
	 */
	private void startAcitvity(Class<?> activityClass, int viewId,
			ArrayList<Object> result) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		bundle.putSerializable("data", result);
		intent.putExtra("bundle", bundle);
		intent.putExtra("viewId", viewId);
		intent.setClass(MainActivity.this, activityClass);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is not passed to super, so the screen stays until the user confirms in the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // Dialog

			new AlertDialog.Builder(MainActivity.this)
					.setTitle("示例移动办公")
					.setMessage("确定退出示例移动办公客户端吗？")
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Clears the run flag and the handle's pending work before the
									// application's exit is called with this activity.
									MobileOAApplication.setRun(false);
									mHandle.clearNetActVec();
									MobileOAApplication.getInstance()
											.exit(MainActivity.this);
								}
							})
					.setNegativeButton(getString(R.string.cancle),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();

		} else {
			return super.onKeyDown(keyCode, event);
		}
		// The return value for back is false even though the key was handled by showing the
		// dialog.
		return false;
	}

}
