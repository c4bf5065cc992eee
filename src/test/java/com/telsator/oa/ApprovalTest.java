package com.telsator.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.telsator.oa.ui.mianactivity.ApprovalActivity;
import com.telsator.oa.ui.mianactivity.ApprovalDetailAndDraftActivity;
import com.telsator.oa.ui.mianactivity.ContactActivity;
import com.telsator.oa.ui.mianactivity.MainActivity;
import com.telsator.oa.ui.mianactivity.MobileOAApplication;
import com.telsator.oa.ui.mianactivity.R;
import com.telsator.oa.ui.mianactivity.service.HeartService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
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

/** 审批中心: 待办/已办/已发列表, 事项的基本信息、详细信息、办理记录与提交 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {
	private OAServer server;
	/** 最近从列表打开事项的 intent */
	private Intent opened;
	private MainActivity main;

	@Before
	public void start() throws Exception {
		for (int i = 0; server == null; i++) {
			try {
				server = OATestSupport.startServer();
			} catch (java.net.BindException e) {
				Thread.sleep(500);
			}
		}
	}

	/** 停下本次主页的心跳服务(宿主进程结束时的样子), 免得它旧会话的心跳落到下一个测试的服务器上 */
	@After
	public void stop() throws Exception {
		Field heart = MainActivity.class.getDeclaredField("mheartService");
		heart.setAccessible(true);
		if (main != null && heart.get(main) != null) {
			((HeartService) heart.get(main)).onDestroy();
		}
		server.stop();
	}

	/** 让主线程走过一帧(布局) */
	private static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** 主页点审批, 打开审批中心并选中第一个页签(宿主的TabHost不自选) */
	private ActivityController<ApprovalActivity> approval() throws Exception {
		main = OATestSupport.main();
		OATestSupport.waitFor(() -> main.findViewById(R.drawable.button_approvl) != null);
		main.findViewById(R.drawable.button_approvl).findViewById(R.id.imageview).performClick();
		ActivityController<ApprovalActivity> c = Robolectric.buildActivity(ApprovalActivity.class,
				OATestSupport.nextStarted(main)).setup();
		tabs(c.get()).setCurrentTab(0);
		return c;
	}

	private static TabHost tabs(Activity a) {
		return (TabHost) a.findViewById(android.R.id.tabhost);
	}

	/** 等列表 id 显示出 rows 行(含列表头与加载更多) */
	private static ListView list(Activity a, int id, int rows) throws Exception {
		OATestSupport.waitFor(() -> a.findViewById(id) != null && ((ListView) a.findViewById(id)).getCount() == rows);
		ListView lv = (ListView) a.findViewById(id);
		assertEquals(rows, lv.getCount());
		return lv;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 列表第 position 行的标题 */
	private static String row(ListView lv, int position) {
		return text(lv.getAdapter().getView(position, null, lv), R.id.approval_list_text);
	}

	private static void click(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** 点列表第 position 行打开事项, 选中第 tab 个页签 */
	private ApprovalDetailAndDraftActivity open(Activity a, ListView lv, int position, int tab) throws Exception {
		click(lv, position);
		opened = OATestSupport.nextStarted(a);
		ApprovalDetailAndDraftActivity d = Robolectric.buildActivity(ApprovalDetailAndDraftActivity.class, opened).setup()
				.get();
		tabs(d).setCurrentTab(tab);
		return d;
	}

	/** 详情页当前页签显示的各组(名称=值)与其子项 */
	private static String shown(Activity d) throws Exception {
		OATestSupport.waitFor(() -> d.findViewById(R.id.approval_detail_common_elv) != null);
		ExpandableListView elv = (ExpandableListView) d.findViewById(R.id.approval_detail_common_elv);
		ExpandableListAdapter ad = elv.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int g = 0; g < ad.getGroupCount(); g++) {
			View v = ad.getGroupView(g, false, null, elv);
			sb.append(text(v, R.id.explistview_group_text)).append('=').append(text(v, R.id.explistview_group_title)).append('|');
			for (int c = 0; c < ad.getChildrenCount(g); c++) {
				sb.append(text(ad.getChildView(g, c, false, null, elv), R.id.explistview_child_text).replace('\n', ',')).append('|');
			}
		}
		return sb.toString();
	}

	/** 点选人, 通讯录以勾选的人员(employeename)为 list 返回 */
	private static void pick(Activity d, String name) {
		d.findViewById(R.id.submit_second_bt_choose_people).performClick();
		Intent pick = shadowOf(d).getNextStartedActivity();
		assertTrue(pick.getBooleanExtra("isShowCheckBox", false));
		assertEquals(ContactActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
		HashMap<String, Object> one = new HashMap<String, Object>();
		one.put("employeename", name);
		people.add(one);
		shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("list", people));
	}

	private static boolean toast(String text) throws Exception {
		return OATestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void listsShowEachBoxWithCounts() throws Exception {
		ApprovalActivity a = approval().get();
		ListView wait = list(a, R.id.list_wait_approval, 3);
		assertEquals("1. 年度培训计划审批", row(wait, 1));
		assertEquals("2. 关于采购办公用品的请示", row(wait, 2));
		assertEquals("待办(2)", text(a.getWindow().getDecorView(), 100));
		assertEquals("已办(1)", text(a.getWindow().getDecorView(), 101));
		assertEquals("已发(1)", text(a.getWindow().getDecorView(), 102));
		tabs(a).setCurrentTab(1);
		assertEquals("1. 会议室使用申请", row(list(a, R.id.list_done_approval, 2), 1));
		tabs(a).setCurrentTab(2);
		assertEquals("1. 差旅费报销申请", row(list(a, R.id.list_send_approval, 2), 1));
	}

	@Test
	public void loadMoreAppendsNextTenAndPullDownReloadsFirstPage() throws Exception {
		for (int i = 1; i <= 10; i++) {
			server.store.add("tasks", "id", "10" + i, "user", "zhangsan", "box", "todo", "title", "请假申请" + i, "author",
					"李四", "created", "2024-04-" + (10 + i) + " 08:00", "flow", "1");
		}
		ApprovalActivity a = approval().get();
		ListView wait = list(a, R.id.list_wait_approval, 12);
		assertEquals("加载更多...", row(wait, 11));
		click(wait, 11);
		list(a, R.id.list_wait_approval, 13);
		assertEquals("12. 请假申请1", row(wait, 12));
		assertEquals("待办(12)", text(a.getWindow().getDecorView(), 100));

		server.store.add("tasks", "id", "200", "user", "zhangsan", "box", "todo", "title", "新到的请示", "author", "李四",
				"created", "2024-06-01 08:00", "flow", "1");
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) { // 按下, 一路下拉到顶后再拉, 松开
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			wait.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 10, 10 + Math.min(i, 9) * 200, 0));
		}
		list(a, R.id.list_wait_approval, 12);
		assertEquals("1. 新到的请示", row(wait, 1));
		assertTrue(OATestSupport.waitFor(() -> "待办(13)".equals(text(a.getWindow().getDecorView(), 100))));
	}

	@Test
	public void basicAndDetailTabsShowSectionsAndWebPage() throws Exception {
		ApprovalActivity a = approval().get();
		ApprovalDetailAndDraftActivity d = open(a, list(a, R.id.list_wait_approval, 3), 2, 0);
		assertEquals("标题=关于采购办公用品的请示|拟稿人=李四|拟稿部门=财务部|拟稿时间=2024-05-06 09:30|缓急=一般|流转方式=串行|附件=|"
				+ "文件名：采购清单.xls,大小：12KB|", shown(d));
		tabs(d).setCurrentTab(1);
		assertTrue(shown(d).endsWith("采购清单=|物品：打印纸,数量：20箱,金额：800元|物品：墨盒,数量：8个,金额：400元|"));

		tabs(a).setCurrentTab(1);
		ApprovalDetailAndDraftActivity done = open(a, list(a, R.id.list_done_approval, 2), 1, 1);
		assertEquals(null, shadowOf(tabs(done)).getSpecByTag("submit"));
		OATestSupport.waitFor(() -> done.findViewById(R.id.webview) != null);
		String url = shadowOf((WebView) done.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:18080/oa/newsandNoticeProxy.action?url=approval%2Fpage%2F3.html&sesId="
				+ MobileOAApplication.getInstance().readString("TransID", "") + "&type=1&accessType=2", url);
	}

	@Test
	public void recordTabShowsStepsOrNoRecordToast() throws Exception {
		ApprovalActivity a = approval().get();
		ListView wait = list(a, R.id.list_wait_approval, 3);
		assertEquals("办理记录=|环节：拟稿,办理人：李四,意见：请领导审批,时间：2024-05-06 09:30|", shown(open(a, wait, 2, 2)));
		open(a, wait, 1, 2);
		assertTrue(toast("暂无办理记录"));
	}

	@Test
	public void submitMovesItemToChosenPeopleAndListReloads() throws Exception {
		ActivityController<ApprovalActivity> c = approval();
		ApprovalActivity a = c.get();
		ApprovalDetailAndDraftActivity d = open(a, list(a, R.id.list_wait_approval, 3), 2, 3);
		OATestSupport.waitFor(() -> MobileOAApplication.getInstance().readInt("toDoListNum", 0) > 0);
		int todo = MobileOAApplication.getInstance().readInt("toDoListNum", 0);
		ListView paths = list(d, R.id.submit_first_path_choose, 2);
		assertEquals("部门审核", text(paths.getAdapter().getView(0, null, paths), R.id.move_approval_submit_path_text));
		assertEquals("李四;", text(d.getWindow().getDecorView(), R.id.submit_second_text));
		click(paths, 1);
		assertEquals("", text(d.getWindow().getDecorView(), R.id.submit_second_text));
		d.findViewById(R.id.submit_fourth_confirm_btn).performClick();
		assertTrue(toast("请选择处理人"));

		pick(d, "李四");
		assertEquals("李四;", text(d.getWindow().getDecorView(), R.id.submit_second_text));
		// 下拉选意见: 宿主的Spinner默认不走真的选择
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		((Spinner) d.findViewById(R.id.submit_third_opinion_custom)).setSelection(1);
		frame();
		OATestSupport.waitFor(() -> "同意".equals(text(d.getWindow().getDecorView(), R.id.submit_third_opinion)));
		d.findViewById(R.id.submit_fourth_confirm_btn).performClick();

		assertTrue(toast("提交成功"));
		assertEquals(todo - 1, MobileOAApplication.getInstance().readInt("toDoListNum", 0));
		assertEquals("done", server.store.find("tasks", "user", "zhangsan", "flow", "1").get("box"));
		assertTrue(server.store.find("tasks", "user", "lisi", "flow", "1", "box", "todo") != null);
		assertTrue(server.store.find("records", "flow", "1", "stepname", "财务审核", "person", "张三", "opinion", "同意") != null);
		assertTrue(d.isFinishing());
		c.pause().stop();
		shadowOf(a).receiveResult(opened, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		c.restart().start().resume();
		assertEquals("1. 年度培训计划审批", row(list(a, R.id.list_wait_approval, 2), 1));
	}

	@Test
	public void submitWithoutPathOrWithNoMobileStep() throws Exception {
		ApprovalActivity a = approval().get();
		ListView wait = list(a, R.id.list_wait_approval, 3);
		ApprovalDetailAndDraftActivity d = open(a, wait, 1, 3);
		OATestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(View.INVISIBLE, d.findViewById(R.id.linearlayout_submit_bottom_bar).getVisibility());

		server.store.rows("nextsteps").clear();
		d = open(a, wait, 2, 3);
		list(d, R.id.submit_first_path_choose, 0);
		pick(d, "李四");
		d.findViewById(R.id.submit_fourth_confirm_btn).performClick();
		assertTrue(toast("审批路径有误，请重新选择"));
	}
}
