/*
 * Tests the home screen's exit paths: confirming the back-key dialog, and confirming the
 * session-expired overlay. Both end by starting a MainActivity that carries finish=true, and
 * finishes builds that instance and checks what it has cleared and stopped. Each test turns
 * MobileOAApplication's run flag back on and starts a new OAServer. home waits until the startup
 * requests have settled, so the later checks on counts and notifications start from a known state.
 */
package com.telsator.oa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telsator.oa.ui.mianactivity.*;

import oastub.OAServer;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * 退出: 返回键确认; 会话失效的浮层. 退出后网络线程一有请求就停(setRun(false)), 故单放一类, 按名称顺序运行,
 * 每个测试前 setRun(true), 如同重新启动.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeExitTest {
	private OAServer server;

	@Before
	public void start() throws Exception {
		// The run flag must be on before login, because an earlier test's exit turned it off and
		// the network thread would stop on its first request.
		MobileOAApplication.setRun(true);
		server = OATestSupport.startServer();
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	private static NotificationManager nm() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** 登录进主页, 等开头的请求(心跳, 焦点图, 数目)都已回来, 心跳的提醒已换成无声的一条 */
	private MainActivity home() throws Exception {
		MainActivity main = OATestSupport.main();
		assertTrue(OATestSupport.waitFor(() -> "2,2,2".equals(HomeTest.pomps(main))
				&& HomeTest.todo() == 2 && shadowOf(nm()).getNotification(1) != null));
		return main;
	}

	/** 带 finish 的主页: 清掉数目与心跳的提醒, 停网络, 结束进程 */
	private static void finishes(Intent intent) {
		assertTrue(intent.getBooleanExtra("finish", false));
		// onCreate 里 finish(), 真机上不再 onResume
		MainActivity last = Robolectric.buildActivity(MainActivity.class, intent).create().get();
		assertTrue(last.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse(MobileOAApplication.getInstance().isRun());
		assertEquals(0, HomeTest.todo());
		assertTrue(shadowOf(nm()).getAllNotifications().isEmpty());
	}

	@Test
	public void backKeyAsksThenExits() throws Exception {
		MainActivity main = home();
		// Back returns false and shows the confirmation dialog. The exit happens only when its
		// positive button is clicked.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		finishes(OATestSupport.nextStarted(main));
	}

	@Test
	public void expiredSessionShowsOverlayThenExits() throws Exception {
		MainActivity main = home();
		// Clearing every server session makes the app's session id unknown, so the requests made
		// on the next resume are answered as expired.
		server.sessions.clear();
		new Instrumentation().callActivityOnResume(main);
		WindowManager wm = (WindowManager) main.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// The overlay is added directly to the WindowManager rather than shown as a Dialog, so the
		// test finds it through the shadow's view list.
		assertTrue(OATestSupport.waitFor(() -> overlay(wm) != null));
		assertEquals("会话已失效，请重新登录", ((TextView) overlay(wm).findViewById(R.id.dialog_text)).getText().toString());
		overlay(wm).findViewById(R.id.dialog_confirm).performClick();
		// Confirming removes the overlay view, and it also starts the finishing MainActivity that
		// is checked next.
		assertNull(overlay(wm));
		finishes(OATestSupport.nextStarted(main));
	}

	/** 浮层显示中再显示一个: 先前的随之移去, 关掉后不留浮层 */
	@Test
	public void secondOverlayReplacesTheFirst() {
		// No login is needed here: showdialog is called on the application itself, passing the
		// same arguments twice.
		MobileOAApplication app = MobileOAApplication.getInstance();
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		app.showdialog(app, true, "会话已失效，请重新登录", 8, null);
		app.showdialog(app, true, "会话已失效，请重新登录", 8, null);
		overlay(wm).findViewById(R.id.dialog_confirm).performClick();
		// overlay returns the first match, so a null result means both overlays are gone, not only
		// the top one.
		assertNull(overlay(wm));
	}

	private static View overlay(WindowManager wm) {
		// Any window view that contains dialog_text counts as the overlay. Returns null when none
		// is attached.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (v.findViewById(R.id.dialog_text) != null) {
				return v;
			}
		}
		return null;
	}
}
