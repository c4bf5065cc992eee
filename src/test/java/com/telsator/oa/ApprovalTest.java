/*
 * Robolectric tests of the approval screens against a local OAServer started fresh for each test.
 * They cover the three boxes' lists and counts, paging and pull-to-refresh, the detail tabs,
 * submitting along a chosen path, the error replies, and replies that arrive after the screens are
 * gone. Helpers follow the intents each screen starts via nextStarted, drive tabs, rows and
 * touches directly, and poll with waitFor before asserting. The server's store is seeded to set up
 * data and read back to check what a submit changed.
 */
package com.telsator.oa;

import static com.telsator.oa.OATestSupport.nextStarted;
import static com.telsator.oa.OATestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.telsator.oa.bean.XmlBean;
import com.telsator.oa.ui.mianactivity.ApprovalActivity;
import com.telsator.oa.ui.mianactivity.ApprovalDetailAndDraftActivity;
import com.telsator.oa.ui.mianactivity.ContactActivity;
import com.telsator.oa.ui.mianactivity.MainActivity;
import com.telsator.oa.ui.mianactivity.MobileOAApplication;
import com.telsator.oa.ui.mianactivity.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {
	/**
	 * Ids of the to-do list and its row title, and of the submit tab's path text, path list,
	 * chosen-people text and confirm button.
	 */
	private static final int WAIT = R.id.list_wait_approval, TITLE = R.id.approval_list_text,
			PATH = R.id.move_approval_submit_path_text, PATHS = R.id.submit_first_path_choose,
			PEOPLE = R.id.submit_second_text, OK = R.id.submit_fourth_confirm_btn;
	private OAServer server;
	private MainActivity main;
	/**
	 * Intent that opened the latest detail screen, kept so its result can later be handed back to
	 * the approval screen.
	 */
	private Intent opened;
	/**
	 * Controller of that detail screen, kept so a test can recreate it.
	 */
	private ActivityController<ApprovalDetailAndDraftActivity> detail;

	@Before
	public void start() throws Exception {
		server = OATestSupport.startServer();
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/** 主页点审批; 宿主不自选第一个页签 */
	private ActivityController<ApprovalActivity> approval() throws Exception {
		main = OATestSupport.main();
		// The main page's approval entry is looked up by R.drawable.button_approvl used as a view
		// id, and is clicked only once such a view exists.
		waitFor(() -> main.findViewById(R.drawable.button_approvl) != null);
		main.findViewById(R.drawable.button_approvl).findViewById(R.id.imageview).performClick();
		// Built from the intent the click actually started, so whatever extras the main page adds
		// reach ApprovalActivity.
		ActivityController<ApprovalActivity> c = Robolectric.buildActivity(ApprovalActivity.class, nextStarted(main)).setup();
		tabs(c.get()).setCurrentTab(0);
		return c;
	}

	private static TabHost tabs(Activity a) {
		return a.findViewById(android.R.id.tabhost);
	}

	private static void frame() {
		// Advances the main looper by 100 ms so posted and delayed UI work, such as a selection
		// highlight, runs before the next check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** 等列表有 rows 行(含列表头) */
	private static ListView list(Activity a, int id, int rows) throws Exception {
		// The row count includes the list header, so two to-do tasks give 3 rows and row 1 is the
		// first task.
		assertTrue(waitFor(() -> a.findViewById(id) != null && a.<ListView>findViewById(id).getCount() == rows));
		return a.findViewById(id);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static String row(ListView lv, int p, int id) {
		// Builds a fresh row from the adapter rather than reading a laid-out child, so rows off
		// screen can be read too.
		return text(lv.getAdapter().getView(p, null, lv).findViewById(id));
	}

	private static void click(ListView lv, int p) {
		// Passes the position as both position and id.
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
	}

	/** 拉到顶再下拉 */
	private static void pull(ListView lv) {
		for (int i = 0; i <= 10; i++) {
			int act = i == 0 ? MotionEvent.ACTION_DOWN : i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			// Eleven events 50 ms apart: DOWN at y=10, nine MOVEs each 200 px lower up to y=1810,
			// then UP also at 1810 because min(i, 9) caps the offset.
			lv.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, act, 10, 10 + Math.min(i, 9) * 200, 0));
		}
	}

	private ApprovalDetailAndDraftActivity open(Activity a, ListView lv, int p, int tab) throws Exception {
		click(lv, p);
		opened = nextStarted(a);
		ApprovalDetailAndDraftActivity d = (detail = Robolectric.buildActivity(ApprovalDetailAndDraftActivity.class, opened).setup()).get();
		// Tab 0 shows the basic fields, tab 2 the handling records and tab 3 the submit form.
		tabs(d).setCurrentTab(tab);
		return d;
	}

	/** 当前页签的各组(名称=值)与子项 */
	private static String shown(Activity d) throws Exception {
		waitFor(() -> d.findViewById(R.id.approval_detail_common_elv) != null);
		ExpandableListView elv = d.findViewById(R.id.approval_detail_common_elv);
		ExpandableListAdapter ad = elv.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		// Each group becomes "name=value|" and each child its text with line breaks turned into
		// commas, so a child "a\nb" adds "a,b|".
		for (int g = 0; g < ad.getGroupCount(); g++) {
			View v = ad.getGroupView(g, false, null, elv);
			sb.append(text(v.findViewById(R.id.explistview_group_text))).append('=')
					.append(text(v.findViewById(R.id.explistview_group_title))).append('|');
			for (int c = 0; c < ad.getChildrenCount(g); c++) {
				sb.append(text(ad.getChildView(g, c, false, null, elv).findViewById(R.id.explistview_child_text))
						.replace('\n', ',')).append('|');
			}
		}
		return sb.toString();
	}

	/** 点选人; 通讯录返回勾选的人 */
	private static void pick(Activity d, String name) {
		d.findViewById(R.id.submit_second_bt_choose_people).performClick();
		Intent pick = shadowOf(d).getNextStartedActivity();
		assertEquals(ContactActivity.class.getName(), pick.getComponent().getClassName());
		// ContactActivity is not run; the test answers its intent with the same "list" extra shape
		// that screen returns, an ArrayList holding one map keyed employeename.
		shadowOf(d).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("list", new ArrayList<>(Collections.singletonList(Collections.singletonMap("employeename", name)))));
	}

	private static int todo() {
		return MobileOAApplication.getInstance().readInt("toDoListNum", 0);
	}

	private static boolean toast(String text) throws Exception {
		// Polls until the latest toast has exactly this text; call ShadowToast.reset first when
		// the same text may already be the latest.
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 各列表及数目; 刷新的回复没有总数时列表照旧, 刷新提示收起; 转屏后保留的列表页在新界面上显示 */
	@Test
	public void listsShowEachBoxWithCounts() throws Exception {
		ActivityController<ApprovalActivity> c = approval();
		ApprovalActivity a = c.get();
		ListView wait = list(a, WAIT, 3);
		assertEquals("1. 年度培训计划审批", row(wait, 1, TITLE));
		// The views with ids 100, 101 and 102 carry the box labels with the server totals: two
		// to-do, one done and one sent.
		assertEquals("待办(2)已办(1)已发(1)", text(a.findViewById(100)) + text(a.findViewById(101)) + text(a.findViewById(102)));
		tabs(a).setCurrentTab(1);
		assertEquals("1. 会议室使用申请", row(list(a, R.id.list_done_approval, 2), 1, TITLE));
		tabs(a).setCurrentTab(2);
		assertEquals("1. 差旅费报销申请", row(list(a, R.id.list_send_approval, 2), 1, TITLE));

		String[] boxes = { "Info", "His", "SendOut" };
		int[] ids = { WAIT, R.id.list_done_approval, R.id.list_send_approval };
		for (int t = 0; t < 3; t++) {
			// Replaced before this tab is shown, so every later request for this box gets an empty
			// table without a total.
			server.action("OAMobileOffice!qryUnifyTask" + boxes[t] + ".action", (s, p, r) -> r.table("table", new ArrayList<Map<String, String>>()));
			tabs(a).setCurrentTab(t);
			ListView lv = a.findViewById(ids[t]);
			String first = row(lv, 1, TITLE);
			ShadowToast.reset();
			pull(lv);
			assertTrue(toast("网络或后台数据有误"));
			// Row 0 is the pull-to-refresh header; its tip must be back to the idle prompt while
			// the old first row stays.
			assertEquals(first + "下拉刷新", row(lv, 1, TITLE) + row(lv, 0, R.id.head_tipsTextView));
		}
		ApprovalActivity turned = c.recreate().get();
		// assertSame on getContext checks that the list view belongs to the new activity rather
		// than the destroyed one.
		assertSame(turned, turned.findViewById(R.id.list_send_approval).getContext());
	}

	@Test
	public void loadMoreAppendsNextTenAndPullDownReloadsFirstPage() throws Exception {
		// Ten more to-do tasks make twelve, so the first page is header, ten tasks and a load-more
		// row: 12 rows.
		for (int i = 1; i <= 10; i++) {
			server.store.add("tasks", "id", "10" + i, "user", "zhangsan", "box", "todo", "title", "请假申请" + i, "author",
					"李四", "created", "2024-04-" + (10 + i) + " 08:00", "flow", "1");
		}
		ApprovalActivity a = approval().get();
		ListView wait = list(a, WAIT, 12);
		assertEquals("加载更多...", row(wait, 11, TITLE));
		// Clicking the load-more row fetches the remaining two: header plus 12 tasks gives 13
		// rows, and the load-more row is gone once all are shown.
		click(wait, 11);
		list(a, WAIT, 13);
		assertEquals("12. 请假申请1", row(wait, 12, TITLE));

		server.store.add("tasks", "id", "200", "user", "zhangsan", "box", "todo", "title", "新到的请示", "author", "李四",
				"created", "2024-06-01 08:00", "flow", "1");
		// Pull reloads only the first page, back to 12 rows with the newest task first, while the
		// label counts all 13.
		pull(wait);
		list(a, WAIT, 12);
		assertEquals("1. 新到的请示", row(wait, 1, TITLE));
		assertTrue(waitFor(() -> "待办(13)".equals(text(a.findViewById(100)))));
	}

	@Test
	public void basicDetailAndRecordTabsShowSectionsOrWebPage() throws Exception {
		ApprovalActivity a = approval().get();
		ApprovalDetailAndDraftActivity d = open(a, list(a, WAIT, 3), 2, 0);
		assertEquals("标题=关于采购办公用品的请示|拟稿人=李四|拟稿部门=财务部|拟稿时间=2024-05-06 09:30|缓急=一般|流转方式=串行|附件=|"
				+ "文件名：采购清单.xls,大小：12KB|", shown(d));
		tabs(d).setCurrentTab(1);
		assertTrue(shown(d).endsWith("请审批。|采购清单=|物品：打印纸,数量：20箱,金额：800元|物品：墨盒,数量：8个,金额：400元|"));
		tabs(d).setCurrentTab(2);
		assertEquals("办理记录=|环节：拟稿,办理人：李四,意见：请领导审批,时间：2024-05-06 09:30|", shown(d));
		ApprovalDetailAndDraftActivity turned = detail.recreate().get(); // 转屏后保留的页签在新界面上显示
		assertEquals("办理记录=|环节：拟稿,办理人：李四,意见：请领导审批,时间：2024-05-06 09:30|", shown(turned));
		assertSame(turned, turned.findViewById(R.id.approval_detail_common_elv).getContext());

		tabs(a).setCurrentTab(1);
		ApprovalDetailAndDraftActivity done = open(a, list(a, R.id.list_done_approval, 2), 1, 1);
		// A done item's detail has no submit tab.
		assertNull(shadowOf(tabs(done)).getSpecByTag("submit"));
		waitFor(() -> done.findViewById(R.id.webview) != null);
		// A done item's content tab loads a page through the server's proxy action, carrying the
		// session id the app stored under TransID.
		assertEquals("http://127.0.0.1:18080/oa/newsandNoticeProxy.action?url=approval%2Fpage%2F3.html&sesId="
				+ MobileOAApplication.getInstance().readString("TransID", "") + "&type=1&accessType=2",
				shadowOf(done.<WebView>findViewById(R.id.webview)).getLastLoadedUrl());
		WebView web = done.findViewById(R.id.webview); // 网页里点了两个链接, 按一下返回键退回一页
		// Entries are pushed in order, so the last link becomes the current page and one step back
		// lands on the first link.
		for (String url : new String[] { web.getUrl(), "http://127.0.0.1:18080/oa/a.html", "http://127.0.0.1:18080/oa/b.html" }) {
			shadowOf(web).pushEntryToHistory(url);
		}
		// 设备上的 WebView 把未处理的键交给其 OnKeyListener; 此处的不交, 由测试代交
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		// Sends a full press, DOWN then UP, as a device would.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(action, KeyEvent.KEYCODE_BACK));
		}
		assertEquals("http://127.0.0.1:18080/oa/a.html", web.getUrl());
	}

	@Test
	public void submitMovesItemToChosenPeopleAndListReloads() throws Exception {
		ActivityController<ApprovalActivity> c = approval();
		ApprovalActivity a = c.get();
		ApprovalDetailAndDraftActivity d = open(a, list(a, WAIT, 3), 2, 3);
		// The to-do count is stored once the list reply is handled; the baseline is taken only
		// after it is positive, because a submit must lower it by one.
		waitFor(() -> todo() > 0);
		int todo = todo();
		// Path 0 is preselected and fills in its default person.
		ListView paths = list(d, PATHS, 2);
		assertEquals("部门审核", row(paths, 0, PATH));
		assertEquals("李四;", text(d.findViewById(PEOPLE)));
		// Frames before and after the click let the list lay out and then apply the moved
		// selection.
		frame();
		click(paths, 1);
		frame();
		// Row 0 went back to the normal background, so the selection left it. Path 1 has no
		// default person, so the field empties and confirming is refused.
		assertEquals(R.drawable.article_listview_item_bg, shadowOf(paths.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals("", text(d.findViewById(PEOPLE)));
		d.findViewById(OK).performClick();
		assertTrue(toast("请选择处理人"));

		pick(d, "王芳");
		// 再点所选路径(无默认处理人)不清掉所选的人;
		// 设备上解析出的空处理人是新的空串, 此处 JDK 的 StringBuilder 却给字面量 ""
		((XmlBean) ((Map<?, ?>) paths.getAdapter().getItem(1)).get("stepAuthors")).setValue(new String());
		click(paths, 1);
		assertEquals("王芳;", text(d.findViewById(PEOPLE)));
		// Set before the spinner selection so that picking index 1 copies that preset opinion into
		// the opinion text, as checked after a frame.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		d.<Spinner>findViewById(R.id.submit_third_opinion_custom).setSelection(1);
		frame();
		assertEquals("同意", text(d.findViewById(R.id.submit_third_opinion)));
		d.findViewById(OK).performClick();

		assertTrue(toast("提交成功"));
		// A successful submit lowers the stored to-do count by one, marks the task done, gives the
		// chosen person a to-do task in the same flow and records the opinion for the step.
		assertEquals(todo - 1, todo());
		assertEquals("done", server.store.find("tasks", "user", "zhangsan", "flow", "1").get("box"));
		assertTrue(server.store.find("tasks", "user", "wangfang", "flow", "1", "box", "todo") != null);
		assertTrue(server.store.find("records", "flow", "1", "stepname", "财务审核", "person", "张三", "opinion", "同意") != null);
		// The result is delivered while the list screen is stopped, as on a real return from the
		// detail screen; after restart the list reloads to one task (2 rows) and count 1.
		c.pause().stop();
		shadowOf(a).receiveResult(opened, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		c.restart().start().resume();
		assertEquals("1. 年度培训计划审批", row(list(a, WAIT, 2), 1, TITLE));
		assertTrue(waitFor(() -> "待办(1)".equals(text(a.findViewById(100)))));
	}

	/** 无记录, 不能在手机上办, 拟稿所建(默认环节), 找不到的人, 没有环节, 首个环节不带处理人, 提交设置缺一项 */
	@Test
	public void recordAndSubmitErrorPaths() throws Exception {
		// The added task sorts first, so it is row 1 and the two seeded tasks move to rows 2 and
		// 3.
		server.store.add("flows", "id", "9", "title", "用车申请", "author", "李四", "created", "2024-06-02 09:00", "way", "2");
		server.store.add("tasks", "id", "300", "user", "zhangsan", "box", "todo", "title", "用车申请", "author", "李四",
				"created", "2024-06-02 09:00", "flow", "9");
		ApprovalActivity a = approval().get();
		ListView wait = list(a, WAIT, 4);
		ApprovalDetailAndDraftActivity d = open(a, wait, 2, 2);
		assertTrue(toast("暂无办理记录"));
		tabs(d).setCurrentTab(3);
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "该环节不能在手机端审批！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
		// The bottom bar is hidden, so the submit controls cannot be used.
		assertEquals(View.INVISIBLE, d.findViewById(R.id.linearlayout_submit_bottom_bar).getVisibility());

		ListView paths = list(d = open(a, wait, 1, 3), PATHS, 2);
		assertEquals("审核办结", row(paths, 0, PATH) + row(paths, 1, PATH));
		pick(d, "查无此人");
		d.findViewById(OK).performClick();
		assertTrue(toast("提交失败：找不到处理人：查无此人"));
		// A failed submit changes nothing on the server: the task stays in the to-do box and no
		// record is written.
		assertEquals("todo", server.store.find("tasks", "id", "300").get("box"));
		assertEquals(0, server.store.count("records", "flow", "9"));

		// With every next step removed, the path list is empty and confirming is refused.
		server.store.rows("nextsteps").clear();
		list(d = open(a, wait, 3, 3), PATHS, 0);
		pick(d, "李四");
		d.findViewById(OK).performClick();
		assertTrue(toast("审批路径有误，请重新选择"));

		// One step again, with no people of its own, so the list has one row and no one is
		// preselected.
		server.store.add("nextsteps", "flow", "*", "id", "3", "name", "会签");
		list(d = open(a, wait, 3, 3), PATHS, 1);
		assertEquals("", text(d.findViewById(PEOPLE)));
		// Without authorsFlag in the submit settings, the reply for the form is reported as a data
		// error.
		server.store.find("submitrules", "flow", "*").remove("authorsFlag");
		open(a, wait, 3, 3);
		assertTrue(toast("网络或后台数据有误"));
	}

	/** 离开界面后才到的回复(提交结果, 三个列表的)不再处理 */
	@Test
	public void repliesAfterLeavingAreDropped() throws Exception {
		main = OATestSupport.main();
		// Opens the detail of flow 1 directly as an approval, without going through the list.
		ActivityController<ApprovalDetailAndDraftActivity> c = Robolectric.buildActivity(ApprovalDetailAndDraftActivity.class,
				new Intent().putExtra("url", "1").putExtra("isApproval", true)).setup();
		tabs(c.get()).setCurrentTab(3);
		list(c.get(), PATHS, 2);
		c.get().findViewById(OK).performClick();
		// The submit is sent and the screen is destroyed at once, before its reply is handled.
		c.pause().stop().destroy();
		ActivityController<ApprovalActivity> a = Robolectric.buildActivity(ApprovalActivity.class).setup();
		// Each tab switch starts that box's list request; the screen is destroyed before any reply
		// is handled.
		for (int t = 0; t < 3; t++) {
			tabs(a.get()).setCurrentTab(t);
		}
		a.pause().stop().destroy();
		List<Dialog> busy = new ArrayList<Dialog>(ShadowDialog.getShownDialogs());
		// Every progress dialog shown so far must end up dismissed even though its screen is gone.
		assertTrue(waitFor(() -> busy.stream().noneMatch(Dialog::isShowing)));
		// The server still applied the submit; only the late reply is ignored on the client.
		assertEquals("done", server.store.find("tasks", "user", "zhangsan", "flow", "1").get("box"));
	}
}
