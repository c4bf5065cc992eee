/*
 * Robolectric tests of LoginActivity against a new OAServer for each test: version check and
 * upgrade, login, device binding, switching address when the first server port is down, auto
 * login, remembered passwords, and having no network. login builds a new screen, ticks any given
 * check boxes, fills the fields and clicks OK. dialogAfter waits for the next real alert dialog,
 * and assertMain checks that the started home screen received the user's modules in the server's
 * order. Tests read the app's stored settings and the server's sessions, calls and store tables.
 */
package com.telsator.oa;

import static com.telsator.oa.OATestSupport.DEVICE;
import static com.telsator.oa.OATestSupport.device;
import static com.telsator.oa.OATestSupport.nextStarted;
import static com.telsator.oa.OATestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telsator.oa.ui.mianactivity.LoginActivity;
import com.telsator.oa.ui.mianactivity.MainActivity;
import com.telsator.oa.ui.mianactivity.MobileOAApplication;
import com.telsator.oa.ui.mianactivity.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import oastub.OAServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 登录页的各项工作: 经替身服务器的版本检查、登录、绑定终端、换地址、升级、自动登录、无网络 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private OAServer server;
	private MobileOAApplication app;

	@Before
	public void setUp() throws Exception {
		server = OATestSupport.startServer();
		app = MobileOAApplication.getInstance();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** 先勾选 ids 的复选框, 再填入并点登录 */
	private static LoginActivity login(String user, String pwd, int... ids) {
		// Check boxes are ticked before the fields are typed and OK is clicked, so their settings
		// apply to this login.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		for (int id : ids) {
			((CheckBox) a.findViewById(id)).setChecked(true);
		}
		((EditText) a.findViewById(R.id.editusername)).setText(user);
		((EditText) a.findViewById(R.id.editpassword)).setText(pwd);
		a.findViewById(R.id.ok).performClick();
		return a;
	}

	/** 等到最近显示的是进度框以外的另一个对话框 */
	private static AlertDialog dialogAfter(AlertDialog old) throws InterruptedException {
		// ProgressDialog is itself an AlertDialog, so it is excluded explicitly. old lets a caller
		// wait for the dialog that follows one it has just answered.
		waitFor(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** 打开的是主页, 带着服务器上该用户按序的模块 */
	private void assertMain(Intent intent, String user) {
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<Map<String, String>> modules = (List<Map<String, String>>) intent.getBundleExtra("bundle").getSerializable("data");
		// Compares only the module codes, in order, between the store's rows for the user and the
		// home intent's data.
		assertEquals(codes(server.store.where("modules", "user", user)), codes(modules));
	}

	private static List<String> codes(List<Map<String, String>> rows) {
		return rows.stream().map(m -> m.get("code")).collect(Collectors.toList());
	}

	@Test
	public void goodLoginOpensMainWithModulesAndSavesNameAndPassword() throws Exception {
		// DEVICE is the device id that the default data already binds, so the login goes straight
		// through without a bind prompt.
		device(DEVICE);
		LoginActivity a = login("zhangsan", "123456", R.id.store_password);
		assertMain(nextStarted(a), "zhangsan");
		assertTrue(a.isFinishing());
		assertEquals("zhangsan", app.readString("UserName", null));
		assertEquals("123456", app.readString("PassWord", null));
		// The stored TransID is the key of the session the server opened, so this ties the saved
		// state to a real server session.
		assertEquals("zhangsan", server.sessions.get(app.readString("TransID", "")).user);
	}

	@Test
	public void emptyUserOrPasswordSendsNothing() throws Exception {
		device(DEVICE);
		// An empty user name, and a password of a single space, are both rejected on the device
		// with the same toast.
		for (String[] up : new String[][] { { "", "123456" }, { "zhangsan", " " } }) {
			ShadowToast.reset();
			LoginActivity a = login(up[0], up[1]);
			assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
			assertNull(ShadowDialog.getLatestDialog());
			assertNull(shadowOf(a).getNextStartedActivity());
		}
		// Waits a second so that a request sent by mistake would reach the server before the test
		// checks that no calls arrived.
		Thread.sleep(1000);
		assertTrue(server.calls.isEmpty());
	}

	@Test
	public void wrongPasswordShowsServerDesc() throws Exception {
		device(DEVICE);
		LoginActivity a = login("zhangsan", "654321");
		assertTrue(waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(server.sessions.isEmpty());
	}

	@Test
	public void unboundDeviceIsBoundAfterConfirm() throws Exception {
		// An id with no devices row for this user, so the server asks for binding.
		device("860000000000010");
		LoginActivity a = login("lisi", "123456");
		AlertDialog bind = dialogAfter(null);
		assertEquals("终端未绑定，是否绑定？", shadowOf(bind).getMessage().toString());
		bind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertMain(nextStarted(a), "lisi");
		// Confirming creates the devices row for this user and id.
		assertNotNull(server.store.find("devices", "user", "lisi", "uuid", "860000000000010"));
	}

	@Test
	public void internalDownSwitchesToExternalThenBusyWhenBothDown() throws Exception {
		server.stop();
		// Only port 18081 runs, so the first login must switch from the unreachable address to
		// this one.
		server = OATestSupport.startServer(18081);
		device(DEVICE);
		// 同一登录页上先输错密码, 再输对: 每次登录都可再换一次地址
		LoginActivity w = login("zhangsan", "654321");
		assertTrue(waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) w.findViewById(R.id.editpassword)).setText("123456");
		w.findViewById(R.id.ok).performClick();
		assertMain(nextStarted(w), "zhangsan");
		server.stop();
		LoginActivity a = login("zhangsan", "123456");
		// With both ports down the login ends with the busy toast, and no progress dialog is left
		// showing.
		assertTrue(waitFor(() -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
	}

	@Test
	public void newerVersionDownloadsAndInstallsApk() throws Exception {
		// Raising current above the app's version makes the login show the upgrade prompt first.
		server.store.rows("version").get(0).put("current", "1.1");
		device(DEVICE);
		LoginActivity a = login("zhangsan", "123456");
		AlertDialog upgrade = dialogAfter(null);
		upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog install = dialogAfter(upgrade);
		File apk = new File(app.getSDCardparth(), "mobileoa.apk");
		// The downloaded file must match the served apk byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/download/mobileoa.apk").toPath()), Files.readAllBytes(apk.toPath()));
		install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent view = nextStarted(a);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Install opens the file with ACTION_VIEW and the package-archive MIME type, and the login
		// screen finishes.
		assertEquals("file://" + apk.getPath(), view.getData().toString());
		assertEquals("application/vnd.android.package-archive", view.getType());
		assertTrue(a.isFinishing());
	}

	@Test
	public void autoLoginSavedLogsInOnOpen() throws Exception {
		device(DEVICE);
		nextStarted(login("zhangsan", "123456", R.id.login_auto));
		// Ticking login_auto stores LoginAuto, so a newly opened login screen logs in without a
		// click.
		assertTrue(app.readBoolean("LoginAuto", false));
		assertMain(nextStarted(Robolectric.buildActivity(LoginActivity.class).setup().get()), "zhangsan");
	}

	@Test
	public void noNetworkShowsDialog() throws Exception {
		// With no active network the login shows the no-connection dialog instead of sending a
		// request.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login("zhangsan", "123456");
		assertEquals(app.getString(R.string.no_network_connection), shadowOf(dialogAfter(null)).getMessage().toString());
	}

	@Test
	public void upgradeCancelledLogsInUnlessForced() throws Exception {
		Map<String, String> v = server.store.rows("version").get(0);
		v.put("current", "1.1");
		device(DEVICE);
		LoginActivity a = login("zhangsan", "123456");
		dialogAfter(null).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertMain(nextStarted(a), "zhangsan");
		// With minimum raised to 1.1 the upgrade is required, so cancelling finishes the screen
		// without opening the home screen.
		v.put("minimum", "1.1");
		LoginActivity b = login("zhangsan", "123456");
		dialogAfter(null).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(waitFor(b::isFinishing));
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	@Test
	public void bindCancelledKeepsDeviceUnbound() throws Exception {
		device("860000000000010");
		LoginActivity a = login("lisi", "123456");
		AlertDialog bind = dialogAfter(null);
		bind.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// After cancelling the bind prompt, no home screen opens, no devices row is added and no
		// session exists.
		assertTrue(waitFor(() -> !bind.isShowing()));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(server.store.find("devices", "user", "lisi", "uuid", "860000000000010"));
		assertTrue(server.sessions.isEmpty());
	}

	@Test
	public void passwordKeptOnlyWhileRemembered() throws Exception {
		device(DEVICE);
		nextStarted(login("zhangsan", "123456"));
		assertEquals("zhangsan", app.readString("UserName", null));
		// Without store_password the name is saved and the password is not.
		assertNull(app.readString("PassWord", null));
		nextStarted(login("zhangsan", "123456", R.id.store_password));
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("123456", ((EditText) a.findViewById(R.id.editpassword)).getText().toString());
		((CheckBox) a.findViewById(R.id.store_password)).setChecked(false);
		assertNull(app.readString("PassWord", null));
		assertFalse(app.readBoolean("StorePassword", true));
	}
}
