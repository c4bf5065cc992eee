/*
 * Robolectric tests of the settings screens against a fresh OAServer per test. They cover the
 * sound, vibrate and LED switches and the ringtone picker, which are stored in the application's
 * preferences. Also covered: feedback submission, including a failed attempt while the server is
 * stopped; the device-id list with its selection mode and one- or two-step delete; and the
 * auto-login box reached from the home grid. Tests that need a session log in first through the
 * login page only, without opening the home screen.
 */
package com.telsator.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsator.oa.ui.adapter.DeviceIdAdapater;
import com.telsator.oa.ui.mianactivity.DeviceIdManagerActivity;
import com.telsator.oa.ui.mianactivity.FeedBackActivity;
import com.telsator.oa.ui.mianactivity.MainActivity;
import com.telsator.oa.ui.mianactivity.MobileOAApplication;
import com.telsator.oa.ui.mianactivity.R;
import com.telsator.oa.ui.mianactivity.SetActivity;
import com.telsator.oa.ui.mianactivity.SoundSetActivity;

import java.util.Map;

import oastub.OAServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private OAServer server;

	@Before
	public void setUp() throws Exception {
		server = OATestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static MobileOAApplication app() {
		return MobileOAApplication.getInstance();
	}

	/** 在设置页点 rowId 的一行, 打开其界面 */
	private static <T extends Activity> T open(Class<T> cls, int rowId) throws InterruptedException {
		// SetActivity is built without any intent. The assertion on the started class catches a
		// row that opens the wrong screen.
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(rowId).performClick();
		Intent next = OATestSupport.nextStarted(set);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** 声音、震动、LED 由行与框切换并存下; 铃声选择的结果存为通知铃声 */
	@Test
	public void soundSettingsSwitchAndSave() throws Exception {
		SoundSetActivity a = open(SoundSetActivity.class, R.id.sound_set);
		CheckBox sound = (CheckBox) a.findViewById(R.id.sound_box);
		// Checked with nothing stored yet, matching readBoolean's default of true.
		assertTrue(sound.isChecked());
		// Tapping the row toggles the box and saves at once, with no save step needed.
		a.findViewById(R.id.sound_set).performClick();
		assertFalse(sound.isChecked());
		assertFalse(app().readBoolean("sound", true));
		sound.performClick();
		assertTrue(sound.isChecked());
		assertTrue(app().readBoolean("sound", true));
		a.findViewById(R.id.vibrate_set).performClick();
		// The vibrate switch is flipped by its row and the LED switch by its box, so both routes
		// are covered.
		a.findViewById(R.id.led_box).performClick();
		assertFalse(((CheckBox) a.findViewById(R.id.vibrate_box)).isChecked());
		assertFalse(((CheckBox) a.findViewById(R.id.led_box)).isChecked());
		assertFalse(app().readBoolean("vibrate", true));
		assertFalse(app().readBoolean("LED", true));

		a.findViewById(R.id.sound_check).performClick();
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		// receiveResult delivers the result to the activity's onActivityResult as the picker
		// would.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		assertEquals(tone.toString(), app().readString("sounduri", null));
		// 取消选择或选了静音时保留原铃声
		shadowOf(a).receiveResult(picker, Activity.RESULT_CANCELED, new Intent());
		// A RESULT_OK with no picked URI (silent) also keeps the stored tone.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent());
		assertEquals(tone.toString(), app().readString("sounduri", null));
	}

	/** 空的反馈只提示; 提交失败时提示错误并留在本页; 有内容时交给服务器记下, 提示成功并关闭 */
	@Test
	public void feedbackIsStoredForUser() throws Exception {
		// Submitting feedback needs a logged-in session.
		login();
		FeedBackActivity a = open(FeedBackActivity.class, R.id.feedback_set);
		a.findViewById(R.id.comfirm).performClick();
		assertEquals("无反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.editfeedback)).setText("希望增加夜间模式");
		// With the server stopped, the next submit fails with a network error.
		server.stop();
		a.findViewById(R.id.comfirm).performClick();
		assertTrue(OATestSupport.waitFor(() -> "网络连接错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(a.isFinishing());
		// The same OAServer object restarts on the default port, with its store still intact.
		server.start(18080);
		a.findViewById(R.id.comfirm).performClick();
		// Success closes the page, so waiting for isFinishing also waits for the reply.
		assertTrue(OATestSupport.waitFor(a::isFinishing));
		assertEquals("提交反馈信息成功", ShadowToast.getTextOfLatestToast());
		assertEquals("希望增加夜间模式", server.store.find("feedback", "user", "zhangsan").get("content"));
	}

	private static void login() throws Exception {
		OATestSupport.device(OATestSupport.DEVICE);
		// Waits until the login page has started the next screen, meaning login succeeded. The
		// home screen is not built.
		OATestSupport.nextStarted(OATestSupport.login("zhangsan", "123456"));
	}

	private static DeviceIdAdapater devices(DeviceIdManagerActivity a) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.collect_listview);
		// Rows arrive asynchronously; the wait result is ignored, and an empty list later fails on
		// a cast or a null child.
		OATestSupport.waitFor(() -> list.getChildCount() > 0);
		return (DeviceIdAdapater) list.getAdapter();
	}

	private static CheckBox box(ListView list, int position) {
		// Child index equals adapter position only while the list is unscrolled and the row is
		// laid out.
		return (CheckBox) list.getChildAt(position).findViewById(R.id.collect_delete_box);
	}

	/** 列表中终端号为 uuid 的行, 没有时为-1 */
	private static int row(DeviceIdAdapater ad, String uuid) {
		for (int i = 0; i < ad.getCount(); i++) {
			if (uuid.equals(((Map<?, ?>) ad.getItem(i)).get("uuid"))) {
				return i;
			}
		}
		return -1;
	}

	private static void longPress(ListView list, int position) throws InterruptedException {
		// Calls the long-click listener directly with id equal to position, then waits until the
		// pressed row shows as checked.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		OATestSupport.waitFor(() -> box(list, position).isChecked());
	}

	private static void positive() {
		// Acts on the most recent alert dialog, then idles so that work posted by the button runs
		// before the next assertion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 终端列表; 长按进入选择; 全选、取消、返回退出选择; 删除本机时再确认, 删去后本机登录须重新绑定 */
	@Test
	public void deviceIdsChooseAndDelete() throws Exception {
		login();
		DeviceIdManagerActivity a = open(DeviceIdManagerActivity.class, R.id.uuid_set);
		ListView list = (ListView) a.findViewById(R.id.collect_listview);
		DeviceIdAdapater ad = devices(a);
		assertEquals("zhangsan", ((TextView) a.findViewById(R.id.device_employid_value)).getText().toString());
		// The list shows exactly this user's devices as stored on the server.
		assertEquals(server.store.count("devices", "user", "zhangsan"), ad.getCount());
		assertEquals(-1, row(ad, "860000000000009"));
		View bar = a.findViewById(R.id.collect_bottom);
		// A long press enters selection mode, shows the bottom bar and checks only the pressed
		// row.
		longPress(list, 1);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertFalse(box(list, 0).isChecked());
		// Choose checks every row, and cancel then unchecks them all.
		a.findViewById(R.id.choose).performClick();
		OATestSupport.waitFor(() -> box(list, 0).isChecked());
		assertTrue(box(list, 2).isChecked());
		a.findViewById(R.id.cancel).performClick();
		OATestSupport.waitFor(() -> !box(list, 1).isChecked());
		assertFalse(box(list, 0).isChecked());
		// Delete with nothing checked only shows a toast.
		a.findViewById(R.id.delete).performClick();
		assertEquals("未选择删除项", ShadowToast.getTextOfLatestToast());
		// Back leaves selection mode (boxes hidden, bar hidden) without closing the screen.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		OATestSupport.waitFor(() -> box(list, 0).getVisibility() == View.GONE);
		assertEquals(View.GONE, bar.getVisibility());
		assertFalse(a.isFinishing());

		// other is the row after this device's, wrapping round: with n 3 and mine 2, other is 0.
		// This needs at least two devices and this device in the list.
		int n = ad.getCount(), mine = row(ad, OATestSupport.DEVICE), other = (mine + 1) % n;
		String otherId = (String) ((Map<?, ?>) ad.getItem(other)).get("uuid");
		longPress(list, mine);
		box(list, other).performClick();
		a.findViewById(R.id.delete).performClick();
		// The first confirmation is for the delete itself. Because this device is selected, a
		// second dialog asks again before anything is removed.
		positive();
		assertEquals("确定删除本机串号吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		positive();
		assertTrue(OATestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		// Both rows are gone from the adapter and from the server.
		assertEquals(n - 2, ad.getCount());
		assertEquals(-1, row(ad, otherId));
		assertEquals(null, server.store.find("devices", "uuid", OATestSupport.DEVICE));
		assertEquals(null, server.store.find("devices", "uuid", otherId));
		assertEquals(n - 2, server.store.count("devices", "user", "zhangsan"));
		OATestSupport.login("zhangsan", "123456");
		// Once this device is removed, the next login asks to bind it again.
		assertTrue(OATestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "终端未绑定，是否绑定？".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	/** 选择中点行即勾选或取消该行(长按的行重画过也一样), 删去的正是勾选的行; 不含本机时不再确认 */
	@Test
	public void tappedRowsAreDeleted() throws Exception {
		login();
		DeviceIdManagerActivity a = open(DeviceIdManagerActivity.class, R.id.uuid_set);
		ListView list = (ListView) a.findViewById(R.id.collect_listview);
		DeviceIdAdapater ad = devices(a);
		int n = ad.getCount(), mine = row(ad, OATestSupport.DEVICE), other = (mine + 1) % n;
		String otherId = (String) ((Map<?, ?>) ad.getItem(other)).get("uuid");
		longPress(list, mine);
		// Redraws the rows after the long press, so the taps below test that the checked state
		// survives the redraw.
		ad.notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		// In selection mode a tap toggles a row: this device's row goes from checked to unchecked,
		// and the other row becomes checked.
		list.performItemClick(list.getChildAt(mine), mine, mine);
		list.performItemClick(list.getChildAt(other), other, other);
		assertFalse(box(list, mine).isChecked());
		a.findViewById(R.id.delete).performClick();
		// One confirmation is enough when this device is not selected.
		positive();
		assertTrue(OATestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(n - 1, ad.getCount());
		assertEquals(-1, row(ad, otherId));
		assertEquals(null, server.store.find("devices", "uuid", otherId));
		assertEquals(n - 1, server.store.count("devices", "user", "zhangsan"));
	}

	/** 主页九宫格的设置项打开设置页; 自动登录框随存的 LoginAuto, 离开页面时存下 */
	@Test
	public void autoLoginBoxMirrorsAndSaves() throws Exception {
		MainActivity main = OATestSupport.main();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		OATestSupport.waitFor(() -> grid.getChildCount() > 0);
		// Scrolls to the last tile so that the settings tile gets laid out before it is looked up.
		grid.setSelection(grid.getCount() - 1);
		// The settings tile is found by R.drawable.button_setting used as its view id.
		OATestSupport.waitFor(() -> grid.findViewById(R.drawable.button_setting) != null);
		grid.findViewById(R.drawable.button_setting).findViewById(R.id.imageview).performClick();
		Intent intent = OATestSupport.nextStarted(main);
		assertEquals(SetActivity.class.getName(), intent.getComponent().getClassName());
		// First pass: the box starts unchecked (nothing stored, default false), and a click stores
		// true. Second pass: a new page shows true, and a click stores false.
		for (boolean on : new boolean[] { true, false }) {
			ActivityController<SetActivity> c = Robolectric.buildActivity(SetActivity.class, intent).setup();
			CheckBox box = (CheckBox) c.get().findViewById(R.id.autologin_check);
			assertEquals(!on, box.isChecked());
			box.performClick();
			// Pausing is what saves the box's state.
			c.pause();
			assertEquals(on, MobileOAApplication.getInstance().readBoolean("LoginAuto", false));
		}
	}
}
