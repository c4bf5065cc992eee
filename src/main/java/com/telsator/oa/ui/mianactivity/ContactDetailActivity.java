/*
 * Shows one contact's details. The contact map comes from the Intent's "bundle" extra under
 * "data". Its "picInfo" value is loaded as a 130 by 130 photo through the shared ImageFetcher, and
 * the same map backs the detail list adapter. Image loading is resumed, told to exit early and
 * flushed, or paused, in step with the activity lifecycle.
 */
package com.telsator.oa.ui.mianactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.telsator.oa.ui.adapter.UserDetailAdapter;
import com.telsator.oa.utils.CommonUtil;
import com.telsator.oa.utils.ImageFetcher;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 通讯录--详情
 */
public class ContactDetailActivity extends Activity {
	
	private UserDetailAdapter userDetailAdapter;  // 用户详细信息
	private Map<String, Object> map;
	private ImageView iv;
	private ListView lv;
	private int width = 130;
	private int height = 130;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_detail);
		// The map is read and the views are found before download, which needs both.
		map = getIntentData(getIntent());
		findViews();
		download();  // 获取图片
		initDatas();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		imageCacheResume();
	}
	
	private void imageCacheResume() {
		ImageFetcher.getInstance(getApplicationContext()).setExitTasksEarly(false);
	}
	
	private void imageCachePause() {
		ImageFetcher.getInstance(getApplicationContext()).setExitTasksEarly(true);
		ImageFetcher.getInstance(getApplicationContext()).flushCache();
	}
	
	private void imageCacheDestory() {
		ImageFetcher.getInstance(this).setPauseWork(true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		imageCachePause();
		CommonUtil.clear(userDetailAdapter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageCacheDestory();
	}
	
	private void download() {
		// Without a "picInfo" value no image request is made.
		if (map != null && map.get("picInfo") != null) {
			String url = map.get("picInfo") + "";
			ImageFetcher imageFetcher = ImageFetcher.getInstance(getApplicationContext());
			// Re-enables the shared fetcher, since the contact list's onPause or onDestroy may
			// have left it exiting early or paused.
			imageFetcher.setExitTasksEarly(false);
			imageFetcher.setPauseWork(false);
			imageFetcher.setLoadingImage(R.drawable.contact_detail_default_photo);
			imageFetcher.setImageSize(width, height);
			imageFetcher.loadImage(url, iv);
		}
	}
	
	/**
	 * @description 查找控件
	 */
	private void findViews() {
		iv = (ImageView) findViewById(R.id.contact_detail_picture_iv);
		lv = (ListView) findViewById(R.id.contact_detail_lv);
	}
	
	/**
	 * @description 初始化数据
	 */
	private void initDatas() {
		userDetailAdapter = new UserDetailAdapter(getApplicationContext());
		userDetailAdapter.map = map;
		lv.setAdapter(userDetailAdapter);
	}
	
	/**
	 * @description 解析intent中的数据
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> getIntentData(Intent intent) {
		Map<String, Object> map = null;
		// Returns null when any level is missing, and the adapter then gets a null map.
		if (intent != null && intent.getBundleExtra("bundle") != null && intent.getBundleExtra("bundle").get("data") != null) {
			map = (HashMap<String, Object>) intent.getBundleExtra("bundle").get("data");
		}
		return map;
	}
}
