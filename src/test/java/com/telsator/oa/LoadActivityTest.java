/*
 * Robolectric tests for the splash screen LoadActivity. One checks that it loads the table and row
 * node names from ListNode.xml into Handle's static maps and then opens the login screen. The
 * other checks that leaving the splash with back prevents the delayed start of the login screen.
 */
package com.telsator.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telsator.oa.handle.Handle;
import com.telsator.oa.ui.mianactivity.LoadActivity;
import com.telsator.oa.ui.mianactivity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

	/** 启动页读入 ListNode.xml 的表名与行名, 然后打开登录页 */
	@Test
	public void splashReadsNodesAndOpensLogin() throws Exception {
		// Clears the static map first, so the final check proves that this run loaded it rather
		// than an earlier one.
		Handle.mTableNode = null;
		LoadActivity activity = Robolectric.buildActivity(LoadActivity.class).setup().get();
		Intent next = null;
		// Polls every 100 ms for up to 30 s until the splash has started its next screen.
		for (int i = 0; i < 300 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(OATestSupport.waitFor(activity::isFinishing));
		assertTrue(Handle.mTableNode.containsValue("table"));
		assertTrue(Handle.mRowNode.containsValue("row"));
	}

	/** 启动页上按返回键离开后不再打开登录页 */
	@Test
	public void backOnSplashOpensNothing() throws Exception {
		ActivityController<LoadActivity> c = Robolectric.buildActivity(LoadActivity.class).setup();
		c.get().onBackPressed();
		// Runs the full teardown after back. The 3 s sleep gives any delayed start time to fire
		// before the check that nothing was started.
		c.pause().stop().destroy();
		Thread.sleep(3000);
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}
}
