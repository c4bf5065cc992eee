/*
 * Shows a splash screen while a background thread loads the ListNode.xml asset and copies its
 * TableNode, RowNode and MapNode maps into static fields on Handle for later screens. After a
 * fixed two-second pause the same thread opens the login screen and finishes this one. onDestroy
 * interrupts that thread, so leaving early cancels the move to login.
 */
package com.telsator.oa.ui.mianactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telsator.oa.handle.Handle;
import com.telsator.oa.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LoadActivity extends Activity {

	private LogUtil log = LogUtil.getLog(LoginActivity.class);

	private Handle handle;

	/**
	 * Owned by this activity so onDestroy can interrupt it.
	 */
	private Thread timer;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.avtivity_load);

		this.handle = new Handle(this, null);

		timer = new Thread() {
			public void run() {

				super.run();

				Map<String, Object> node = null;
				try {
					node = handle.readNative(getResources().getAssets()
							.open("ListNode.xml"), "Node");
				} catch (IOException e) {
					log.outLog(e.toString());
				} catch (Exception e) {
					log.outLog(e.toString());
				}
				// If reading or parsing fails, node stays null and the Handle statics keep
				// whatever values they had before.
				if (node != null) {
					Handle.mTableNode = (HashMap<String, Object>) node
							.get("TableNode");
					Handle.mRowNode = (HashMap<String, Object>) node
							.get("RowNode");
					Handle.mMapNode = (HashMap<String, Object>) node
							.get("MapNode");
				}
				try {
					// The pause is counted only after the asset load finishes, so the splash lasts
					// two seconds plus the load time. An interrupt during the load leaves the flag
					// set, which makes this sleep throw at once and skip the login screen.
					sleep(2000);
					Intent intent = new Intent();
					intent.setClass(LoadActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				} catch (InterruptedException e) {
					MobileOAApplication.getInstance().logMessage(e,
							LoadActivity.class);
				}

			}

		};
		timer.start();

	}

	protected void onDestroy() {
		super.onDestroy();
		// 离开启动页(如按返回键)后不再打开登录页
		timer.interrupt();
		// Runs after super.onDestroy, while the content view can still be found.
		MobileOAApplication.getInstance().unbindDrawables(
				findViewById(R.id.load_layout));
	};
}
