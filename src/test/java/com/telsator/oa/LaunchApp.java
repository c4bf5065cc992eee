/*
 * Manual launcher, not part of the normal test run. It starts the server on fixed ports 18080 and
 * 18081, runs LoadActivity, and polls for up to 30 s (300 × 100 ms) until the splash starts
 * another activity. It then builds that activity from the started intent and prints its visible
 * views that have ids. When the oa.user property is set, it also logs in through
 * OATestSupport.main and prints the home screen. The server is stopped in finally even if a step
 * throws.
 */
package com.telsator.oa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsator.oa.ui.mianactivity.LoadActivity;

import oastub.OAServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 启动器: 在 Robolectric 中代替宿主启动应用 (清单中的 LoadActivity), 让启动页交给下一个界面, 打印到达的界面;
 * 替身服务器在进程内运行. 给出 -Doa.user 与 -Doa.pwd 时再登录并打印主页.
 * 不在常规测试中运行: mvn -B -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		OAServer server = OATestSupport.startServer(18080, 18081);
		try {
			Activity activity = Robolectric.buildActivity(LoadActivity.class).setup().get();
			Intent next = null;
			for (int i = 0; i < 300 && next == null; i++) {
				Thread.sleep(100);
				next = shadowOf(activity).getNextStartedActivity();
			}
			// Creates the activity class named in the intent's component, so the printout shows
			// whichever screen the splash chose.
			show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
			if (System.getProperty("oa.user") != null) {
				show(OATestSupport.main(System.getProperty("oa.user"), System.getProperty("oa.pwd")));
			}
		} finally {
			server.stop();
		}
	}

	private static void show(Activity shown) {
		System.out.println("界面: " + shown.getClass().getSimpleName());
		print(shown.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		// Only visible views with a resource id are printed. Children are still walked even when
		// their parent is skipped, and the indent stays the same, so the output is flat.
		if (view.getId() > 0 && view.getVisibility() == View.VISIBLE) {
			String line = indent + view.getResources().getResourceEntryName(view.getId()) + " (" + view.getClass().getSimpleName() + ")";
			if (view instanceof TextView) {
				// Text views also show their text, plus their hint when it is not null.
				line += " \"" + ((TextView) view).getText() + "\"" + (((TextView) view).getHint() != null ? " 提示: " + ((TextView) view).getHint() : "");
			}
			System.out.println(line);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
