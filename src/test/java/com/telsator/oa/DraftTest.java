/*
 * Robolectric tests for the drafting screen ApprovalDetailAndDraftActivity, reached through the
 * home grid and run against a new OAServer for each test. open logs in, clicks the grid item with
 * the given code, builds the activity from the started intent, and waits for the detail fragment's
 * basicMap. It keeps the controller in screen so a test can recreate the activity. The tab, type,
 * fill and pick helpers move between tab 0 (fragment tagged "detail") and tab 1 (fragment tagged
 * "submit"), fill the detail fields, and return approvers as a contact-picker result. The checks
 * read fragment maps, views, toasts and the server's flows, tasks and records tables.
 */
package com.telsator.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.telsator.oa.ui.fragment.DraftDetailFragment;
import com.telsator.oa.ui.fragment.DraftSubmitFragment;
import com.telsator.oa.ui.mianactivity.ApprovalDetailAndDraftActivity;
import com.telsator.oa.ui.mianactivity.ContactActivity;
import com.telsator.oa.ui.mianactivity.MainActivity;
import com.telsator.oa.ui.mianactivity.R;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DraftTest {
	private OAServer server;
	/**
	 * Controller of the screen that open built most recently. detailTabKeepsPersonAndTyping
	 * recreates through it, so it has to belong to the activity the test is holding, which means
	 * the last one opened.
	 */
	private ActivityController<ApprovalDetailAndDraftActivity> screen;

	@Before
	public void setUp() throws Exception {
		// A new server for each test, so the store's flows and tasks start from the same data and
		// the counts in confirmCreatesFlowSerialOrParallel begin at a known point.
		server = OATestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** 协同: 起草人信息记为 basicMap; 标题、重要程度、内容在离开并回到该页后仍在; 转屏后该页在新界面上 */
	@Test
	public void detailTabKeepsPersonAndTyping() throws Exception {
		ApprovalDetailAndDraftActivity a = open("xietong");
		DraftDetailFragment detail = detail(a);
		// open has already waited for basicMap to become non-null, so these reads see the
		// drafter's finished record for the logged-in user.
		assertEquals("张三", detail.basicMap.get("name"));
		assertEquals("办公室", detail.basicMap.get("department"));
		assertEquals("zhangsan", detail.basicMap.get("employid"));
		assertEquals("13800000001", detail.basicMap.get("mobilephone"));
		// Spinner position 1 is the entry that the later checks expect to read back as "重要", both
		// on the view and as importance in detailMap.
		type(a, "请假申请", 1, "事假一天");
		// Moving to tab 1 and back to 0 takes the detail fragment off screen and brings it back.
		// The checks below show that the typed values survive the trip.
		tab(a, 1);
		tab(a, 0);
		assertEquals("请假申请", ((EditText) a.findViewById(R.id.draft_detial_title_2)).getText().toString());
		assertEquals("重要", ((Spinner) a.findViewById(R.id.draft_detial_important)).getSelectedItem());
		assertEquals("事假一天", ((EditText) a.findViewById(R.id.draft_detial_content)).getText().toString());
		assertEquals("重要", detail.detailMap.get("importance"));
		ApprovalDetailAndDraftActivity turned = screen.recreate().get(); // 转屏后保留的页签在新界面上显示
		// The title view's context must be the recreated activity. This shows that the kept
		// fragment's views were attached to the new screen and not left on the old one.
		assertSame(turned, turned.findViewById(R.id.draft_detial_title_2).getContext());
	}

	/** 拟稿: 从通讯录添加审批人(重复的只加一次), 选串联或并联, 清空两者 */
	@Test
	public void submitTabPeopleWayAndClear() throws Exception {
		ApprovalDetailAndDraftActivity a = open("draft");
		tab(a, 1);
		DraftSubmitFragment submit = (DraftSubmitFragment) a.getSupportFragmentManager().findFragmentByTag("submit");
		// Two separate picks, the second one repeating the first name. The text then shows each
		// person once, which proves that duplicates are dropped.
		pick(a, "李四");
		pick(a, "李四", "张三");
		TextView people = (TextView) a.findViewById(R.id.draft_submit_content_tv);
		assertEquals("李四;张三;", people.getText().toString());
		// After both picks the table list holds three entries, while the text view lists the two
		// distinct names.
		assertEquals(3, ((ArrayList<?>) submit.processMap.get("table")).size());
		a.findViewById(R.id.draft_submit_rb_02).performClick();
		// rb_02 stores flowWay "2" and rb_01 stores "1". Clicking one after the other shows that
		// the value follows the last click.
		assertEquals("2", submit.processMap.get("flowWay"));
		a.findViewById(R.id.draft_submit_rb_01).performClick();
		assertEquals("1", submit.processMap.get("flowWay"));
		// Clear resets all three: the people text, the radio group (-1 means nothing is checked),
		// and every key of processMap.
		a.findViewById(R.id.draft_submit_clear_bt).performClick();
		assertEquals("", people.getText().toString());
		assertEquals(-1, ((RadioGroup) a.findViewById(R.id.draft_submit_rg)).getCheckedRadioButtonId());
		assertTrue(submit.processMap.isEmpty());
	}

	/** 提交: 串联只给第一位审批人待办, 并联给每位; 起草人有已发; 成功后提示并关闭 */
	@Test
	public void confirmCreatesFlowSerialOrParallel() throws Exception {
		// The whole flow runs twice, once serial ("1") and once parallel ("2"). Each pass opens a
		// new screen and adds the way to the title, so store.find picks up that pass's flow and
		// not the earlier one.
		for (String way : new String[] { "1", "2" }) {
			ApprovalDetailAndDraftActivity a = open("xietong");
			fill(a, "采购申请" + way, "李四", "张三");
			a.findViewById("1".equals(way) ? R.id.draft_submit_rb_01 : R.id.draft_submit_rb_02).performClick();
			a.findViewById(R.id.draft_submit_confirm_bt).performClick();
			// Submitting runs asynchronously, and the activity finishes only after the server
			// accepts the flow, so the test polls.
			assertTrue(OATestSupport.waitFor(a::isFinishing));
			assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
			Map<String, String> flow = server.store.find("flows", "title", "采购申请" + way);
			assertEquals(way, flow.get("way"));
			assertEquals("张三", flow.get("author"));
			assertEquals("详见附件", flow.get("content"));
			String id = flow.get("id");
			assertEquals(1, server.store.count("tasks", "user", "zhangsan", "box", "send", "flow", id));
			assertEquals(1, server.store.count("tasks", "user", "lisi", "box", "todo", "flow", id));
			assertEquals("1".equals(way) ? 0 : 1, server.store.count("tasks", "user", "zhangsan", "box", "todo", "flow", id));
			assertEquals(1, server.store.count("records", "flow", id));
		}
	}

	/** 缺少内容或流转方式时只提示, 不发送; 服务器拒绝(审批人不存在)时提示其消息, 页面留下 */
	@Test
	public void missingPartsAndRefusal() throws Exception {
		// The flow count taken before anything is sent. The last check compares against it to
		// prove that neither a refused request nor a locally blocked one added a flow.
		int flows = server.store.count("flows");
		ApprovalDetailAndDraftActivity a = open("xietong");
		fill(a, "报销申请", "李四");
		// fill has set content but no flow way has been chosen yet, so confirm only shows
		// draft_submit_empty. Resetting ShadowToast first makes sure the toast comes from this
		// click.
		ShadowToast.reset();
		a.findViewById(R.id.draft_submit_confirm_bt).performClick();
		assertEquals(a.getString(R.string.draft_submit_empty), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.draft_submit_rb_01).performClick();
		tab(a, 0);
		((EditText) a.findViewById(R.id.draft_detial_content)).setText(" ");
		tab(a, 1);
		ShadowToast.reset();
		a.findViewById(R.id.draft_submit_confirm_bt).performClick();
		assertEquals(a.getString(R.string.draft_submit_empty), ShadowToast.getTextOfLatestToast());
		tab(a, 0);
		((EditText) a.findViewById(R.id.draft_detial_content)).setText("出差三天");
		tab(a, 1);
		// This name has no users row, so pick sends the fallback employee code. The server refuses
		// it, and its message comes back as the toast.
		pick(a, "赵六");
		a.findViewById(R.id.draft_submit_confirm_bt).performClick();
		assertTrue(OATestSupport.waitFor(() -> "审批人赵六不存在".equals(ShadowToast.getTextOfLatestToast())));
		// On refusal the screen stays open, unlike the success path, which finishes it.
		assertFalse(a.isFinishing());
		assertEquals(flows, server.store.count("flows"));
	}

	/** 如 OATestSupport.main() 登录并打开主页, 另记下心跳服务以便停下; 再点九宫格的模块 code, 打开拟稿页, 等起草人信息 */
	private ApprovalDetailAndDraftActivity open(String code) throws Exception {
		MainActivity main = OATestSupport.main();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// Clicks every item whose code matches. The item views come fresh from getView, so the
		// click runs the adapter's own listener.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (code.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("code"))) {
				grid.getAdapter().getView(i, null, grid).findViewById(R.id.imageview).performClick();
			}
		}
		Intent intent = OATestSupport.nextStarted(main);
		// setup runs create, start and resume. The controller goes into screen for a later
		// recreate.
		ApprovalDetailAndDraftActivity a = (screen = Robolectric.buildActivity(ApprovalDetailAndDraftActivity.class, intent).setup()).get();
		// The host TabHost does not select the first tab by itself, so tab 0 is set explicitly
		// before the detail fragment is looked up.
		tab(a, 0);
		// basicMap is filled from a server reply after the screen opens, so callers must not read
		// it before this wait.
		assertTrue(OATestSupport.waitFor(() -> detail(a).basicMap != null));
		return a;
	}

	private static DraftDetailFragment detail(ApprovalDetailAndDraftActivity a) {
		// Looks the fragment up by tag each time, so after a recreate it returns the instance
		// attached to the new activity.
		return (DraftDetailFragment) a.getSupportFragmentManager().findFragmentByTag("detail");
	}

	/** 点第 i 个tab: 宿主的 TabHost 替身不把标签放进 TabWidget, 也不自行选第一个, 故如点击时一样 setCurrentTab */
	private static void tab(ApprovalDetailAndDraftActivity a, int i) {
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(i);
	}

	/**
	 * importance is a spinner position, not a label. Callers pass 1 to get the entry checked as
	 * "重要", and fill passes 0.
	 */
	private static void type(Activity a, String title, int importance, String content) {
		((EditText) a.findViewById(R.id.draft_detial_title_2)).setText(title);
		((Spinner) a.findViewById(R.id.draft_detial_important)).setSelection(importance);
		((EditText) a.findViewById(R.id.draft_detial_content)).setText(content);
	}

	/** 填写申请内容, 转到提交页添加审批人 */
	private void fill(ApprovalDetailAndDraftActivity a, String title, String... people) throws Exception {
		// The fixed content "详见附件" is what confirmCreatesFlowSerialOrParallel expects to find in
		// the stored flow's content field.
		type(a, title, 0, "详见附件");
		tab(a, 1);
		pick(a, people);
	}

	/** 点添加, 以通讯录确认时的结果(extra "list", 每人一行)返回 */
	private void pick(ApprovalDetailAndDraftActivity a, String... names) throws Exception {
		// The add button must open ContactActivity in check-box mode. The test then answers that
		// request in place of the picker screen.
		a.findViewById(R.id.draft_submit_add_bt).performClick();
		Intent request = shadowOf(a).getNextStartedActivity();
		assertEquals(ContactActivity.class.getName(), request.getComponent().getClassName());
		assertTrue(request.getExtras().getBoolean("isShowCheckBox"));
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String name : names) {
			HashMap<String, Object> person = new HashMap<String, Object>();
			person.put("employeename", name);
			// The employee code comes from the store's users row with the same name. A name the
			// store does not know gets "E009", so the server can reject it as an unknown approver.
			Map<String, String> u = server.store.find("users", "name", name);
			person.put("employeecode", u == null ? "E009" : u.get("employeecode"));
			list.add(person);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("list", list);
		// Delivers RESULT_OK with the "list" extra to the request just started, the same way a
		// confirmed contact selection arrives.
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtras(bundle));
	}
}
