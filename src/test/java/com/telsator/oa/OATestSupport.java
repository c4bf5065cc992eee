/*
 * Shared helpers for the Robolectric tests. They start a fresh OAServer, fake connectivity and the
 * device id, and wait while pumping the main looper. They also pick up the intent an activity
 * started, log in through LoginActivity, and open MainActivity with HeartService already bound.
 * The heart field ties main() to startServer: the service one test creates is destroyed when the
 * next test starts its server, so its pending requests never reach the new server with an old
 * session.
 */
package com.telsator.oa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.telsator.oa.http.HttpNetService;
import com.telsator.oa.ui.mianactivity.LoginActivity;
import com.telsator.oa.ui.mianactivity.MainActivity;
import com.telsator.oa.ui.mianactivity.R;
import com.telsator.oa.ui.mianactivity.service.HeartService;

import java.io.File;
import java.util.function.BooleanSupplier;

import oastub.OAServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * 测试共用: 启动替身服务器, 宿主的一份(联网, 终端号, 心跳服务的绑定), 边处理主线程消息边等, 经登录页登录.
 */
public class OATestSupport {
	/** 替身数据里 zhangsan 已绑定的终端号 */
	public static final String DEVICE = "860000000000001";

	/** 上一次 main() 建的心跳服务 */
	private static ServiceController<HeartService> heart;

	/** 以 stubs/data 启动替身服务器, 默认在内部地址的端口; 先停掉上一个测试的心跳服务, 清掉其未发的请求, 免得它们带着旧会话来 */
	public static OAServer startServer(int... ports) throws Exception {
		HttpNetService.getInstance().clearCurrentNetAct();
		if (heart != null) {
			heart.destroy();
			heart = null;
		}
		OAServer server = new OAServer(new File("stubs/data"));
		// Calling with no ports gives 18080, which is the port SettingTest restarts on after a
		// stop.
		server.start(ports.length == 0 ? new int[] { 18080 } : ports);
		return server;
	}

	/** 设备联网, 终端号为 deviceId */
	public static void device(String deviceId) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		// Login reads both the connectivity state and this device id, so device() must run before
		// login().
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
	}

	/** 边处理主线程消息边等, 直到条件成立, 至多20秒 */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 400 rounds with a 50 ms sleep give the 20 seconds. Idling before each check means a
		// condition that holds once pending messages have run returns true without sleeping. A
		// timeout returns false instead of throwing, so callers must assert the result.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** 等到 activity 打开下一个界面, 返回其 intent, 没有时为 null */
	public static Intent nextStarted(Activity activity) throws InterruptedException {
		// peek does not consume the intent but get does, so each started intent is returned once.
		// If nothing starts within 20 seconds, the result is null.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** 在登录页填入用户名与密码并点登录 */
	public static LoginActivity login(String user, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editusername)).setText(user);
		((EditText) login.findViewById(R.id.editpassword)).setText(pwd);
		// The click starts an asynchronous login; callers wait for the next screen with
		// nextStarted.
		login.findViewById(R.id.ok).performClick();
		return login;
	}

	/** 以绑定了终端的 zhangsan 登录并打开主页 */
	public static MainActivity main() throws InterruptedException {
		return main("zhangsan", "123456");
	}

	/** 以 user/pwd 在终端 DEVICE 上登录并打开主页; 心跳服务的绑定由此处代替宿主给出 */
	public static MainActivity main(String user, String pwd) throws InterruptedException {
		device(DEVICE);
		// The main screen is built from the intent the login page started after a successful
		// login.
		Intent intent = nextStarted(login(user, pwd));
		// The service is created by hand, and its binder is registered so that MainActivity's
		// bindService connects to this same instance. Keeping the controller in heart lets the
		// next startServer destroy it.
		heart = Robolectric.buildService(HeartService.class).create();
		HeartService service = heart.get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), HeartService.class), service.onBind(null));
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}
}
