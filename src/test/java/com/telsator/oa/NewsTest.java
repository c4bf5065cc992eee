/*
 * Robolectric tests of the news and notice screens, each run against a fresh local OAServer that
 * setUp starts and tearDown stops. Each test logs in through OATestSupport, opens a module from
 * the home grid, and then drives the list: changing the category, tapping the paging row and
 * pulling down to refresh. Other tests open the article page and download an attachment.
 * Assertions check both the views and what the server recorded in its calls list, store and
 * sessions. The helpers list, rows and title reach through RefreshListView's header-wrapped
 * adapter to the data rows.
 */
package com.telsator.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telsator.oa.handle.Handle;
import com.telsator.oa.http.Response;
import com.telsator.oa.ui.adapter.ListViewAdapter;
import com.telsator.oa.ui.mianactivity.MainActivity;
import com.telsator.oa.ui.mianactivity.MobileOAApplication;
import com.telsator.oa.ui.mianactivity.NewsActivity;
import com.telsator.oa.ui.mianactivity.NewsInsidePageActivity;
import com.telsator.oa.ui.mianactivity.R;
import com.telsator.oa.ui.view.RefreshListView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oastub.OAServer;

import org.apache.http.entity.StringEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	/**
	 * Replaced before every test, so store changes and call counts never carry over between tests.
	 */
	private OAServer server;

	@Before
	public void setUp() throws Exception {
		// Must run before any login in the test, because startServer also clears requests still
		// queued from the previous test and destroys its heart service.
		server = OATestSupport.startServer();
	}

	/** 替身收到的焦点图请求数 */
	private int galleries() {
		// Counts every gallery request the server has seen since it started, including the one the
		// home page makes. Tests therefore compare the count before and after an action instead of
		// checking a fixed number.
		return java.util.Collections.frequency(server.calls, "NewsList!parse.action");
	}

	@After
	public void tearDown() throws Exception {
		// Frees the server so the next test can start a new one on the same default port.
		server.stop();
	}

	/** 主页点模块 code, 打开栏目回复后的新闻页, 等到第一页列表 */
	private NewsActivity open(String code) throws Exception {
		// Precondition: a grid item whose map has this code must exist. Otherwise the loop runs
		// past the adapter and getItem fails.
		MainActivity main = OATestSupport.main();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		int i = 0;
		while (!code.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("code"))) {
			i++;
		}
		// getChildAt(i) treats adapter position i as child i, which holds only while the grid is
		// unscrolled and the item is laid out.
		grid.getChildAt(i).findViewById(R.id.imageview).performClick();
		// Builds the news page from the exact intent the home page started, so extras such as
		// viewId arrive as they would on a device.
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, OATestSupport.nextStarted(main)).setup().get();
		// The first page arrives asynchronously over HTTP, so the adapter is set only after
		// waitFor has pumped the main looper enough times.
		assertTrue(OATestSupport.waitFor(() -> list(news).getAdapter() != null));
		return news;
	}

	private static RefreshListView list(NewsActivity news) {
		// A viewId of 0 (or a missing extra) selects the news list; any other value selects the
		// notice list.
		return (RefreshListView) news.findViewById(news.getIntent().getIntExtra("viewId", 0) == 0 ? R.id.news_listview
				: R.id.notice_listview);
	}

	private static ListViewAdapter rows(NewsActivity news) {
		// RefreshListView's adapter is a HeaderViewListAdapter because of the pull header.
		// Unwrapping it gives data positions without the header, while list clicks still count the
		// header as position 0.
		return (ListViewAdapter) ((HeaderViewListAdapter) list(news).getAdapter()).getWrappedAdapter();
	}

	private static String title(NewsActivity news, int i) {
		// Builds a fresh row view with no convertView and no parent, so it reads what the adapter
		// would render for row i.
		return ((TextView) rows(news).getView(i, null, null).findViewById(R.id.news_list_text)).getText().toString();
	}

	private static void spinner(NewsActivity news, int id, String... names) {
		Spinner s = (Spinner) news.findViewById(id);
		// Checks both the count and the order of the spinner entries, so an extra or reordered
		// category fails the test.
		assertEquals(names.length, s.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], s.getAdapter().getItem(i));
		}
	}

	@Test
	public void newsCategoriesListAndReloadOnAnotherCategory() throws Exception {
		NewsActivity news = open("news");
		// The flipper's child 0 holds the news list; notices use child 1.
		assertEquals(0, ((ViewFlipper) news.findViewById(R.id.viewflipper)).getDisplayedChild());
		spinner(news, R.id.spinner_news, "公司新闻", "基层动态");
		// Eleven rows: ten articles plus a trailing paging row (see
		// pagingRowLoadsAndAppendsNextPage).
		assertEquals(11, rows(news).getCount());
		assertEquals("公司召开年度工作会议", title(news, 0));
		assertEquals("2024-05-06", ((TextView) rows(news).getView(0, null, null).findViewById(R.id.news_list_time)).getText());
		// Importance is "1" for an article the user has not read and is cleared to "0" once the
		// row is opened (see rowOpensArticleThatMarksItRead).
		assertEquals("1", ((Map<?, ?>) rows(news).getItem(0)).get("Importance"));
		assertEquals("0", ((Map<?, ?>) rows(news).getItem(2)).get("Importance"));
		int asked = galleries();
		((Spinner) news.findViewById(R.id.spinner_news)).setSelection(1, false);
		// The second category has only two articles, so its reload shows no paging row.
		// setSelection with no animation triggers the reload.
		assertTrue(OATestSupport.waitFor(() -> rows(news).getCount() == 2));
		assertEquals("职工运动会圆满结束", title(news, 0));
		assertEquals("分公司开展志愿服务", title(news, 1));
		// Switching category requests the gallery again, exactly once.
		assertEquals(asked + 1, galleries());
	}

	@Test
	public void noticesListOnly() throws Exception {
		int asked = galleries();
		// The count is taken before open(), so it includes the home page's gallery request.
		NewsActivity news = open("notice");
		assertEquals(1, ((ViewFlipper) news.findViewById(R.id.viewflipper)).getDisplayedChild());
		spinner(news, R.id.spinner_notice, "行政通知", "安全通知");
		assertEquals(2, rows(news).getCount());
		assertEquals("五一假期值班安排的通知", title(news, 0));
		assertEquals("关于调整作息时间的通知", title(news, 1));
		// Equal to asked + 1 means the notice page itself never requests the gallery.
		assertEquals(asked + 1, galleries()); // 只有主页的那一次
	}

	@Test
	public void pagingRowLoadsAndAppendsNextPage() throws Exception {
		NewsActivity news = open("news");
		RefreshListView l = list(news);
		// The paging row's item is an Integer (11 here), not a Map like the article rows.
		assertEquals(11, ((Integer) rows(news).getItem(10)).intValue());
		assertEquals(news.getString(R.string.more), title(news, 10));
		// List position 11 is data row 10, the paging row, because the header sits at position 0.
		l.performItemClick(null, 11, 11);
		// Twelve rows means the two second-page articles were appended after the first ten, and
		// the paging row is gone.
		assertTrue(OATestSupport.waitFor(() -> rows(news).getCount() == 12));
		assertEquals("公司召开年度工作会议", title(news, 0));
		assertEquals("职工食堂菜品更新", title(news, 10));
		assertEquals("公司召开安全生产会议", title(news, 11));
		// 翻过页后滚回顶部下拉, 重载的第一页从第一行显示(0 为列表头), 不停在上次翻页的位置
		for (int i = 0; i < 20 && l.getFirstVisiblePosition() > 0; i++) {
			// At most 20 screen heights of scrolling, so the test cannot loop forever if the list
			// never reaches its top.
			l.scrollListBy(-l.getHeight());
		}
		pull(l);
		assertTrue(OATestSupport.waitFor(() -> rows(news).getCount() == 11));
		// 1 is the first article row, so the header is hidden again after the reload.
		assertEquals(1, l.getFirstVisiblePosition());
	}

	@Test
	public void pullDownReloadsFirstPage() throws Exception {
		NewsActivity news = open("notice");
		// Added directly to the server store after the list has loaded, so only a reload can show
		// it.
		server.store.add("news", "id", "18", "dir", "dir_2", "category", "3", "title", "关于端午节放假的通知", "created",
				"2024-05-10");
		RefreshListView l = list(news);
		View bar = l.findViewById(R.id.head_progressBar);
		pull(l);
		// The progress bar shows at once, before any reply arrives.
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertTrue(OATestSupport.waitFor(() -> rows(news).getCount() == 3));
		assertEquals("关于端午节放假的通知", title(news, 0));
		assertEquals("1", ((Map<?, ?>) rows(news).getItem(0)).get("Importance"));
		// When the reply arrives, the header collapses and its tip text returns to the pull-down
		// prompt.
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(news.getString(R.string.head_xiala),
				((TextView) l.findViewById(R.id.head_tipsTextView)).getText().toString());
		// 请求失败时列表头也收回, 列表不变
		server.stop();
		// With the server stopped, the request fails.
		pull(l);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertTrue(OATestSupport.waitFor(() -> news.getString(R.string.neterror).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.GONE, bar.getVisibility());
		// A failed refresh leaves the three rows already shown in place.
		assertEquals(3, rows(news).getCount());
	}

	@Test
	public void emptyReplyToTheListHandleIsAnErrorNotTheLastPageAgain() throws Exception {
		NewsActivity news = open("news");
		// Reaches the private field named handle by reflection, so renaming that field breaks this
		// test.
		Handle handle = ReflectionHelpers.getField(news, "handle");
		Response r = new Response();
		r.msgId = 1;
		// msgId 1 is the list request. The envelope has RspCode 0 but a SvcCont with no data, and
		// it is fed straight to the callback without going through the network.
		r.httpEntity = new StringEntity("<MSGRsp><RspCode>0</RspCode><RspDesc></RspDesc><IsSec>0</IsSec><IsZip>0</IsZip>"
				+ "<SvcCont>![CDATA[]]</SvcCont></MSGRsp>", "UTF-8");
		handle.httpClientCallBack(r);
		// Runs the main-thread messages that the callback posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("服务器返回数据为空", ShadowToast.getTextOfLatestToast());
		// Still 11 rows, paging row included: an empty reply is reported as an error and does not
		// end paging.
		assertEquals(11, rows(news).getCount());
	}

	/** 在列表顶部下拉过列表头的高度后松开 */
	private static void pull(RefreshListView l) {
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp. The finger moves from y 0 to y 400, farther than
		// the header is tall, and lifting then starts the refresh. Calling onTouchEvent directly
		// skips touch dispatch.
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	@Test
	public void rowOpensArticleThatMarksItRead() throws Exception {
		NewsActivity news = open("news");
		// Position 1 is the first article because the header takes position 0.
		list(news).performItemClick(null, 1, 1);
		Intent intent = OATestSupport.nextStarted(news);
		assertEquals("1", intent.getStringExtra("NewsId"));
		// The row is marked read locally as soon as it is tapped, before any server call.
		assertEquals("0", ((Map<?, ?>) rows(news).getItem(0)).get("Importance"));
		NewsInsidePageActivity page = Robolectric.buildActivity(NewsInsidePageActivity.class, intent).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		String ses = MobileOAApplication.getInstance().readString("TransID", "");
		// The article URL has the shape
		// newsandNoticeProxy.action?url=<NewsId>&sesId=<TransID>&type=1&accessType=1.
		assertEquals(MobileOAApplication.getInstance().getmServerAddress() + "newsandNoticeProxy.action?url=1&sesId=" + ses
				+ "&type=1&accessType=1", url);
		assertEquals("zhangsan", server.sessions.get(ses).user);
		// Robolectric's WebView fetches nothing, so the server records no read until the proxy
		// page is actually requested by get().
		assertNull(server.store.find("reads", "user", "zhangsan", "newsId", "1"));
		String html = get(url);
		assertTrue(html.contains("公司召开年度工作会议") && html.contains("部署本年度重点任务"));
		// The attachment file name appears in the link percent-encoded as UTF-8.
		assertTrue(html.contains("/oa/attachments/" + "%E4%BC%9A%E8%AE%AE%E7%BA%AA%E8%A6%81.txt"));
		assertTrue(server.store.find("reads", "user", "zhangsan", "newsId", "1") != null);
	}

	@Test
	public void attachmentSavedOpenedThenReusedAndEscapeRefused() throws Exception {
		// Called only to log in and store a session; the article page is then built directly from
		// a hand-made intent.
		OATestSupport.main();
		Intent intent = new Intent().putExtra("NewsId", "4").putExtra("viewId", 2);
		NewsInsidePageActivity page = Robolectric.buildActivity(NewsInsidePageActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(get(shadowOf(web).getLastLoadedUrl()));
		assertTrue(m.find());
		String href = m.group(1);
		// The expected save location is the app's SD card folder plus the attachment name.
		File saved = new File(MobileOAApplication.getInstance().getSDCardparth(), "值班安排表.txt");
		// On the first pass the file is downloaded and saved; on the second the saved file is
		// reused, so the download count stays at 1 both times.
		for (int n = 1; n <= 2; n++) {
			// Simulates WebView handing a download to the page, with URL, user agent, disposition,
			// MIME type and content length.
			shadowOf(web).getDownloadListener().onDownloadStart(href, "Mozilla", "attachment", "text/plain", 77);
			Intent view = OATestSupport.nextStarted(page);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(saved.getPath(), view.getData().getPath());
			assertEquals("text/plain", view.getType());
			assertEquals(1, server.store.count("downloads", "name", "值班安排表.txt"));
		}
		assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("值班安排"));
		// 其他键(如音量键)不离开文章页; 按返回键离开文章页时删掉存下的附件
		page.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(page.isFinishing());
		assertTrue(saved.exists());
		// Only the back key leaves the article page, and leaving deletes the saved attachment.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(saved.exists());
		// The file name is made to climb out of the attachments folder with an encoded ../.
		shadowOf(web).getDownloadListener().onDownloadStart(href.replace("/attachments/", "/attachments/..%2F"), "Mozilla",
				"attachment", "text/plain", 77);
		// The server counts this second download, and the download dialog closes.
		assertTrue(OATestSupport.waitFor(() -> server.store.count("downloads", "name", "值班安排表.txt") == 2
				&& !ShadowDialog.getLatestDialog().isShowing()));
		// Nothing is written beside the save folder or inside it, and no viewer is started.
		assertFalse(new File(saved.getParentFile().getParentFile(), "值班安排表.txt").exists());
		assertFalse(saved.exists());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	private static String get(String url) throws Exception {
		// Reads the whole body as UTF-8. InputStream.readAllBytes needs Java 9 or later.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
