package com.telsator.oa;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;

import com.telsator.oa.ui.mianactivity.MainActivity;
import com.telsator.oa.ui.mianactivity.MobileOAApplication;
import com.telsator.oa.ui.mianactivity.R;
import com.telsator.oa.ui.mianactivity.SetActivity;

import oastub.OAServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * 自成一类: main() 起的心跳线程留在本JVM里, 之后的测试中它以旧会话发心跳, 回复8会结束网络线程
 */
@RunWith(RobolectricTestRunner.class)
public class SettingAutoLoginTest {
	private OAServer server;

	@Before
	public void setUp() throws Exception {
		server = OATestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** 主页九宫格的设置项打开设置页; 自动登录框随存的 LoginAuto, 离开页面时存下 */
	@Test
	public void autoLoginBoxMirrorsAndSaves() throws Exception {
		MainActivity main = OATestSupport.main();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		OATestSupport.waitFor(() -> grid.getChildCount() > 0);
		grid.setSelection(grid.getCount() - 1);
		OATestSupport.waitFor(() -> grid.findViewById(R.drawable.button_setting) != null);
		grid.findViewById(R.drawable.button_setting).findViewById(R.id.imageview).performClick();
		Intent intent = OATestSupport.nextStarted(main);
		assertEquals(SetActivity.class.getName(), intent.getComponent().getClassName());
		for (boolean on : new boolean[] { true, false }) {
			ActivityController<SetActivity> c = Robolectric.buildActivity(SetActivity.class, intent).setup();
			CheckBox box = (CheckBox) c.get().findViewById(R.id.autologin_check);
			assertEquals(!on, box.isChecked());
			box.performClick();
			c.pause();
			assertEquals(on, MobileOAApplication.getInstance().readBoolean("LoginAuto", false));
		}
	}
}
