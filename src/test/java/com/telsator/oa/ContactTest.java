/*
 * Robolectric tests of the contact directory against a fresh local OAServer per test. They cover
 * departments and the first page of people, row thumbnails, paging on scroll, filtering by
 * department and by name, the detail screen, and the picker mode that returns checked people. The
 * screen is reached either by the main page's contacts button or by an intent carrying
 * isShowCheckBox. Requests are detected by counting shown dialogs, each request showing one
 * progress dialog that its reply dismisses.
 */
package com.telsator.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsator.oa.ui.adapter.DepartmentInfoAdapter;
import com.telsator.oa.ui.mianactivity.ContactActivity;
import com.telsator.oa.ui.mianactivity.ContactDetailActivity;
import com.telsator.oa.ui.mianactivity.MainActivity;
import com.telsator.oa.ui.mianactivity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oastub.OAServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {
	private OAServer server;

	@Before
	public void setUp() throws Exception {
		server = OATestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** 登录后打开通讯录(picker 为 true 时如审批/拟稿的提交那样带 isShowCheckBox, 否则点主页的通讯录), 等到第一页人员 */
	private ContactActivity contacts(boolean picker) throws Exception {
		MainActivity main = OATestSupport.main();
		Intent intent;
		// Picker mode builds the intent directly, as the submit screens do; otherwise the real
		// click path is followed so the main page's own intent is used.
		if (picker) {
			intent = new Intent(main, ContactActivity.class).putExtra("isShowCheckBox", true);
		} else {
			assertTrue(OATestSupport.waitFor(() -> main.findViewById(R.drawable.button_contracts) != null));
			main.findViewById(R.drawable.button_contracts).findViewById(R.id.imageview).performClick();
			intent = OATestSupport.nextStarted(main);
		}
		ContactActivity a = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
		// setup returns before the first page arrives, so the wait is for a non-empty people list.
		assertTrue(OATestSupport.waitFor(() -> codes(a).size() > 0));
		return a;
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** 人员列表各行的工号 */
	private static List<String> codes(ContactActivity a) {
		List<String> l = new ArrayList<String>();
		ListView lv = list(a, R.id.contact_userinfo_lv);
		// A missing adapter yields an empty list, so this can be polled before the first reply.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			l.add((String) ((Map<?, ?>) lv.getAdapter().getItem(i)).get("employeecode"));
		}
		return l;
	}

	/** 等回复后的人员工号 */
	private static List<String> codesAfterReply(ContactActivity a, int dialogs) throws Exception {
		// A dialog beyond the earlier count that is no longer showing marks a request sent and
		// answered; with dialogs = 2, a third shown and dismissed dialog ends the wait.
		assertTrue(OATestSupport.waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogs && !ShadowDialog.getLatestDialog().isShowing()));
		return codes(a);
	}

	private static int bitmapWidth(ImageView iv) {
		// Any non-bitmap drawable counts as width 0, so waits on a width hold only once a real
		// bitmap of that size is set.
		return iv.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() : 0;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** 1 主页的通讯录 → 部门表首行为标题按钮的字, 其后为部门; 然后是第一页人员 */
	@Test
	public void departmentsThenFirstPage() throws Exception {
		ContactActivity a = contacts(false);
		assertEquals("总公司", ((Button) a.findViewById(R.id.contact_departmentinfo_title_bt)).getText().toString());
		ListView dl = list(a, R.id.contact_departmentinfo_lv);
		// Four departments follow the title; the first and last laid-out rows are checked by name.
		assertEquals(4, dl.getAdapter().getCount());
		assertEquals("办公室", text(dl.getChildAt(0), R.id.contact_departmentinfo_listview_item_bt));
		assertEquals("技术部", text(dl.getChildAt(3), R.id.contact_departmentinfo_listview_item_bt));
		// The first page is ten people in code order starting at E001, out of more held by the
		// server.
		assertEquals(10, codes(a).size());
		assertEquals("E001", codes(a).get(0));
	}

	/** 2 人员行的姓名、工号, 缩略图由 ImageFetcher 从替身取来(40px 的照片, 不是 8px 的默认图) */
	@Test
	public void peopleRowsWithThumbnails() throws Exception {
		ContactActivity a = contacts(false);
		ListView lv = list(a, R.id.contact_userinfo_lv);
		assertEquals("张三", text(lv.getChildAt(0), R.id.contact_userinfo_listview_item_tv01));
		assertEquals("E001", text(lv.getChildAt(0), R.id.contact_userinfo_listview_item_tv02));
		// The checkbox area is gone outside picker mode.
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.contact_userinfo_listview_item_ll).getVisibility());
		assertTrue(lv.getChildCount() > 1);
		for (int i = 0; i < lv.getChildCount(); i++) {
			ImageView iv = (ImageView) lv.getChildAt(i).findViewById(R.id.contact_userinfo_listview_item_iv);
			// Each laid-out row must get its own fetched 40 px image, so each one is waited on
			// separately.
			assertTrue("row " + i, OATestSupport.waitFor(() -> bitmapWidth(iv) == 40));
		}
	}

	/** 3 滚到底加载下一页, 直到显示的条数等于 total, 之后不再请求 */
	@Test
	public void scrollingLoadsNextPageUntilTotal() throws Exception {
		ContactActivity a = contacts(false);
		ListView lv = list(a, R.id.contact_userinfo_lv);
		int dialogs = ShadowDialog.getShownDialogs().size();
		shadowOf(Looper.getMainLooper()).idle();
		// Idling without scrolling must start no request; the dialog count so far is the baseline.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		// Selecting row 9 brings the last row into view, so first + visible >= total and the next
		// page loads, giving E011 to E014 at indexes 10 to 13, 14 in all.
		lv.setSelection(9);
		List<String> l = codesAfterReply(a, dialogs);
		assertEquals(14, l.size());
		assertEquals("E011", l.get(10));
		assertEquals("E014", l.get(13));
		lv.setSelection(13);
		shadowOf(Looper.getMainLooper()).idle();
		// With all 14 shown out of a total of 14, no further page is requested; the one extra
		// dialog is the page loaded above.
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
	}

	/** 4 点部门 → 该部门的人员(flag 1); 再点同一部门不发请求 */
	@Test
	public void departmentTapShowsItsPeopleOnce() throws Exception {
		ContactActivity a = contacts(false);
		ListView dl = list(a, R.id.contact_departmentinfo_lv);
		int dialogs = ShadowDialog.getShownDialogs().size();
		// Tapping the second department marks it pressed and lists its three people.
		dl.performItemClick(dl.getChildAt(1), 1, 1);
		assertEquals(List.of("E002", "E006", "E011"), codesAfterReply(a, dialogs));
		assertEquals(1, ((DepartmentInfoAdapter) dl.getAdapter()).pressedPostition);
		// Tapping the pressed department again sends nothing: the dialog count stays one above the
		// baseline and the three rows remain.
		dl.performItemClick(dl.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		assertEquals(3, codes(a).size());
	}

	/** 5 按姓名搜索(flag 0), 并取消部门的选中; 空的搜索只提示; 没有结果时提示没有人员 */
	@Test
	public void searchByName() throws Exception {
		ContactActivity a = contacts(false);
		ListView dl = list(a, R.id.contact_departmentinfo_lv);
		EditText et = (EditText) a.findViewById(R.id.contact_search_et);
		int dialogs = ShadowDialog.getShownDialogs().size();
		// A department is selected first, so the search can be seen to clear it.
		dl.performItemClick(dl.getChildAt(0), 0, 0);
		codesAfterReply(a, dialogs);
		// Spaces around the term are trimmed in the query and in the field itself, and matching is
		// by name.
		et.setText(" 张 ");
		a.findViewById(R.id.contact_search_iv).performClick();
		assertEquals(List.of("E001", "E004"), codesAfterReply(a, dialogs + 1));
		assertEquals("张", et.getText().toString());
		// -1 means no department is pressed.
		assertEquals(-1, ((DepartmentInfoAdapter) dl.getAdapter()).pressedPostition);

		et.setText("  ");
		a.findViewById(R.id.contact_search_iv).performClick();
		assertEquals(a.getString(R.string.contact_input_tip), ShadowToast.getTextOfLatestToast());
		// A blank term only shows the input tip; the dialog count stays at dialogs + 2 from the
		// two earlier requests.
		assertEquals(dialogs + 2, ShadowDialog.getShownDialogs().size());

		et.setText("无此人");
		a.findViewById(R.id.contact_search_iv).performClick();
		// No match empties the list and shows the empty-people toast.
		assertEquals(0, codesAfterReply(a, dialogs + 2).size());
		assertEquals(a.getString(R.string.contact_useinfo_empty), ShadowToast.getTextOfLatestToast());
	}

	/** 5b 部门回复只有标题行: 提示没有部门, 搜索照样列出人员 */
	@Test
	public void searchWithoutDepartments() throws Exception {
		// Removing the departments under parent 1 leaves the reply with only its title row.
		server.store.remove("departments", "parent", "1");
		ContactActivity a = Robolectric.buildActivity(ContactActivity.class, new Intent(OATestSupport.main(), ContactActivity.class)).setup().get();
		assertTrue(OATestSupport.waitFor(() -> a.getString(R.string.contact_departmentinfo_empty).equals(ShadowToast.getTextOfLatestToast())));
		// The title button still shows the reply's title.
		assertEquals("总公司", ((Button) a.findViewById(R.id.contact_departmentinfo_title_bt)).getText().toString());
		int dialogs = ShadowDialog.getShownDialogs().size();
		((EditText) a.findViewById(R.id.contact_search_et)).setText("张");
		a.findViewById(R.id.contact_search_iv).performClick();
		assertEquals(List.of("E001", "E004"), codesAfterReply(a, dialogs));
	}

	/** 6 点人员 → 详情页: ImageFetcher 取来的照片(120px)与六行值; 回复里缺项(刘洋无 QQ、无照片)时岗位照样显示 */
	@Test
	@Config(qualifiers = "h720dp")
	public void personTapOpensDetailWithPhoto() throws Exception {
		ContactActivity a = contacts(false);
		ListView lv = list(a, R.id.contact_userinfo_lv);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ContactDetailActivity d = Robolectric.buildActivity(ContactDetailActivity.class, OATestSupport.nextStarted(a)).setup().get();
		ImageView iv = (ImageView) d.findViewById(R.id.contact_detail_picture_iv);
		// The detail photo is the larger 120 px image, not the 40 px row thumbnail.
		assertTrue(OATestSupport.waitFor(() -> bitmapWidth(iv) == 120));
		ListView rows = list(d, R.id.contact_detail_lv);
		String[] want = { "E001", "张三", "10001", "13800000001", "010-66000001", "主任" };
		// Six laid-out children need the tall h720dp screen, since getChildCount counts only rows
		// that were laid out.
		assertEquals(6, rows.getChildCount());
		for (int i = 0; i < 6; i++) {
			// Titles come from contact_detail_title in the same order as the expected values.
			assertEquals(d.getResources().getStringArray(R.array.contact_detail_title)[i], text(rows.getChildAt(i), R.id.contact_detail_title_tv));
			assertEquals(want[i], text(rows.getChildAt(i), R.id.contact_detail_value_tv));
		}
		lv.performItemClick(lv.getChildAt(6), 6, 6);
		d = Robolectric.buildActivity(ContactDetailActivity.class, OATestSupport.nextStarted(a)).setup().get();
		// Index 5 is the position row, still filled although this person's reply lacks some
		// fields.
		assertEquals("经理", text(list(d, R.id.contact_detail_lv).getChildAt(5), R.id.contact_detail_value_tv));
	}

	/** 7 选人: 勾选(跨搜索保留, 取消勾选的去掉), 确认按钮以 "list" 返回勾选的人 */
	@Test
	@SuppressWarnings("unchecked")
	public void pickerReturnsCheckedPeople() throws Exception {
		ContactActivity a = contacts(true);
		ListView lv = list(a, R.id.contact_userinfo_lv);
		// Clicks rows 0, 1, 2, then 1 again, leaving E001 and E003 checked and E002 unchecked.
		for (int i : new int[] { 0, 1, 2, 1 }) {
			lv.getChildAt(i).findViewById(R.id.contact_userinfo_listview_item_cb).performClick();
		}
		int dialogs = ShadowDialog.getShownDialogs().size();
		((EditText) a.findViewById(R.id.contact_search_et)).setText("李");
		a.findViewById(R.id.contact_search_iv).performClick();
		assertEquals(List.of("E002", "E006"), codesAfterReply(a, dialogs));
		// E002 was unchecked, so it shows unchecked after the search; checking E006 then adds it
		// to the two kept from the earlier page.
		assertFalse(((CheckBox) lv.getChildAt(0).findViewById(R.id.contact_userinfo_listview_item_cb)).isChecked());
		lv.getChildAt(1).findViewById(R.id.contact_userinfo_listview_item_cb).performClick();

		a.findViewById(R.id.contact_confirm_bt).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		List<String> names = new ArrayList<String>();
		// The result is the ArrayList under "list"; the names come back for E001, E003 and E006,
		// the same order in which they were checked.
		for (Map<String, Object> m : (ArrayList<Map<String, Object>>) shadowOf(a).getResultIntent().getExtras().getSerializable("list")) {
			names.add((String) m.get("employeename"));
		}
		assertEquals(List.of("张三", "王五", "李娜"), names);
	}
}
