package com.telsator.oa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsator.oa.bean.CollectItem;
import com.telsator.oa.http.ImageCache;
import com.telsator.oa.ui.mianactivity.*;
import com.telsator.oa.ui.mianactivity.service.HeartService;
import com.telsator.oa.ui.view.GalleryFlow;
import com.telsator.oa.ui.view.NewsImageView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import oastub.OAServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 主页: 模块九宫格, 新闻焦点图, 各模块数目, 心跳提醒 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private OAServer server;

	@Before
	public void start() throws Exception {
		server = OATestSupport.startServer();
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/** 九宫格第 i 项的角标 */
	static TextView pomp(MainActivity main, int i) {
		// getView with a null convertView builds a new item, so the badge text reflects the
		// adapter's data at the moment of the call.
		GridView grid = main.findViewById(R.id.gridview);
		return grid.getAdapter().getView(i, null, grid).findViewById(R.id.pomp_text);
	}

	static String pomps(MainActivity main) {
		// Badges of the first three items joined with commas, in the order news, notice, approval,
		// for example "2,2,2".
		return pomp(main, 0).getText() + "," + pomp(main, 1).getText() + "," + pomp(main, 2).getText();
	}

	/** 记下的待办数 */
	static int todo() {
		// -1 is the default when nothing has been stored yet, so it can be told apart from a
		// stored 0.
		return MobileOAApplication.getInstance().readInt("toDoListNum", -1);
	}

	private void addTodo(String id) {
		server.store.add("tasks", "id", id, "user", "zhangsan", "box", "todo", "title", "用车申请", "author", "李四");
	}

	/** 活着的定时器线程 */
	private static Set<Thread> timers() {
		// java.util.Timer threads are named "Timer-" followed by a number by default. A snapshot
		// taken before the page opens lets the test isolate the timers the page started.
		Set<Thread> s = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("Timer-")) {
				s.add(t);
			}
		}
		return s;
	}

	/** 打开的新闻页带来的第一个栏目名 */
	private static String category(Intent news) {
		// The news and notice screens receive the category list as bundle "bundle" -> "data". The
		// first row's Name is the category shown first.
		return ((Map<?, ?>) ((List<?>) news.getBundleExtra("bundle").getSerializable("data")).get(0)).get("Name").toString();
	}

	/** 九宫格按登录的模块表显示图片和名称, 点击各项打开其界面; 新闻与通知先取栏目 */
	@Test
	public void moduleGridOpensEachScreen() throws Exception {
		MainActivity main = OATestSupport.main();
		GridView grid = main.findViewById(R.id.gridview);
		String[] names = { "新闻", "通知", "审批", "拟稿", "通讯录", "协同", "设置" };
		int[] pics = { R.drawable.button_news, R.drawable.button_notice, R.drawable.button_approvl, R.drawable.button_draft,
				R.drawable.button_contracts, R.drawable.button_xietong, R.drawable.button_setting };
		Class<?>[] screens = { NewsActivity.class, NewsActivity.class, ApprovalActivity.class, ApprovalDetailAndDraftActivity.class,
				ContactActivity.class, ApprovalDetailAndDraftActivity.class, SetActivity.class };
		List<Intent> opened = new ArrayList<Intent>();
		// Clicks all seven items in the order of the login module list. nextStarted takes each
		// started intent in turn, so opened.get(i) lines up with item i.
		for (int i = 0; i < 7; i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			ImageView image = item.findViewById(R.id.imageview);
			assertEquals(names[i], ((TextView) item.findViewById(R.id.image_text)).getText().toString());
			// Checks which drawable resource the image was built from, not the bitmap's pixels.
			assertEquals(pics[i], shadowOf(image.getDrawable()).getCreatedFromResId());
			image.performClick();
			opened.add(OATestSupport.nextStarted(main));
			assertEquals(screens[i].getName(), opened.get(i).getComponent().getClassName());
		}
		assertEquals(7, grid.getAdapter().getCount());
		assertEquals("公司新闻", category(opened.get(0)));
		assertEquals("行政通知", category(opened.get(1)));
		// Both open NewsActivity; viewId is what separates the news category list (0) from the
		// notices (2).
		assertEquals(0, opened.get(0).getIntExtra("viewId", -1));
		assertEquals(2, opened.get(1).getIntExtra("viewId", -1));
		assertTrue(opened.get(3).getBooleanExtra("isHistory", false));
		// The default is true, so this passes only when the contacts intent explicitly carries
		// isShowCheckBox=false.
		assertFalse(opened.get(4).getBooleanExtra("isShowCheckBox", true));
		// Item 5 opens the same activity as drafting (item 3), but with isApproval false and no
		// isHistory extra.
		assertFalse(opened.get(5).getBooleanExtra("isApproval", true) || opened.get(5).hasExtra("isHistory"));
	}

	/** 焦点图: 栏目1的图片从替身下载, 带倒影显示, 定时器换图, 点击打开该新闻; 关闭主页时定时器停下, 心跳服务解绑 */
	@Test
	public void galleryShowsDownloadedImagesAndOpensTheNews() throws Exception {
		// Snapshot taken before this test's page exists. It is used after the click to find the
		// timers this page added.
		Set<Thread> timers = timers();
		MainActivity main = OATestSupport.main();
		GalleryFlow gallery = main.findViewById(R.id.news_gallery);
		ImageCache cache = MobileOAApplication.getInstance().getImageCache();
		// Gallery images are fetched from "images/" under the server address, so cache keys are
		// built from the same base.
		String base = MobileOAApplication.getInstance().getmServerAddress() + "images/";
		// 前面测试的主页的定时器仍在换图, 也会往缓存里放图; 故等本页选中的一张显示出来
		assertTrue(OATestSupport.waitFor(() -> cache.isCached(base + "red.png") && gallery.getSelectedView() != null
				&& gallery.getSelectedView().getBackground() == cache.get(base + "red.png")
				&& cache.isCached(base + "green.png") && cache.isCached(base + "blue.png")));
		// orange.png must not have been fetched; only the images of the gallery's own category are
		// downloaded.
		assertFalse(cache.isCached(base + "orange.png"));
		View shown = gallery.getSelectedView();
		Bitmap bmp = ((BitmapDrawable) shown.getBackground()).getBitmap();
		assertEquals("16x18", bmp.getWidth() + "x" + bmp.getHeight());
		assertEquals(0xffc82828, bmp.getPixel(0, 0));
		int first = gallery.getSelectedItemPosition();
		// The timer advances the selection by exactly one; the test waits for that step and does
		// not move the gallery itself.
		assertTrue(OATestSupport.waitFor(() -> gallery.getSelectedItemPosition() == first + 1));
		// Position first+1 is the item just shown. Clicking it must open that news item with its
		// id "2" and its title.
		gallery.performItemClick(gallery.getSelectedView(), first + 1, first + 1);
		Intent news = OATestSupport.nextStarted(main);
		assertEquals(NewsInsidePageActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("2", news.getStringExtra("NewsId"));
		assertEquals("新办公楼正式启用", news.getStringExtra("NewsTitle"));
		Set<Thread> mine = timers();
		mine.removeAll(timers);
		// This page must have started at least one timer thread and bound a service; both are
		// checked to be released after destroy.
		assertFalse(mine.isEmpty() || shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
		new Instrumentation().callActivityOnDestroy(main);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
		// The timer threads end some time after destroy, so the test polls until none of them is
		// still alive.
		assertTrue(OATestSupport.waitFor(() -> mine.stream().noneMatch(Thread::isAlive)));
	}

	/** 图片视图换了地址: 新图照样下载; 下载中换的地址不影响下好的图记在自己的地址下 */
	@Test
	public void imageViewGivenAnotherUrlShowsItsImage() throws Exception {
		OATestSupport.main();
		// asked signals that the slow request has reached the server; gate holds back its reply
		// until the URL has been changed.
		CountDownLatch asked = new CountDownLatch(1), gate = new CountDownLatch(1);
		// The "slow/" route answers with red.png's bytes, but only after gate is opened.
		server.get("slow/", (ex, path) -> {
			asked.countDown();
			try {
				gate.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			OAServer.send(ex, 200, "image/png", Files.readAllBytes(new File(server.dataDir, "images/red.png").toPath()));
		});
		ImageCache cache = MobileOAApplication.getInstance().getImageCache();
		String base = MobileOAApplication.getInstance().getmServerAddress(), orange = base + "images/orange.png";
		NewsImageView view = new NewsImageView(RuntimeEnvironment.getApplication());
		// Starts a download that will hang. Waiting on asked ensures that the URL change comes
		// while that request is in flight.
		view.setImageurl(base + "slow/red.png");
		assertTrue(asked.await(20, TimeUnit.SECONDS));
		view.setImageurl(orange);
		gate.countDown();
		// The late image must be cached under its own slow URL, while the view shows the orange
		// image. The orange bitmap's first pixel must also differ from the value that the gallery
		// test checks for red.png, so the late bytes did not land under the orange key.
		assertTrue(OATestSupport.waitFor(() -> cache.isCached(base + "slow/red.png") && view.getBackground() == cache.get(orange)
				&& ((BitmapDrawable) cache.get(orange)).getBitmap().getPixel(0, 0) != 0xffc82828));
	}

	/** 收藏: 主页记入收藏表, 读回时带名称和类名 */
	@Test
	public void favouriteIsSavedAndReadBack() throws Exception {
		MainActivity main = OATestSupport.main();
		((ViewGroup) main.findViewById(R.id.tool_arrows_start)).getChildAt(0).performClick();
		List<CollectItem> collects = MobileOAApplication.getInstance().getCollectList("collect");
		assertEquals(1, collects.size());
		assertEquals("移动办公首页", collects.get(0).getmCcollectName());
		assertEquals(MainActivity.class.getName(), collects.get(0).getmClassName());
	}

	/** 每次回到主页都取数目, 新闻、通知、审批各显示自己的数目 */
	@Test
	public void countsFollowTheServerOnEachResume() throws Exception {
		MainActivity main = OATestSupport.main();
		// Baseline badges before any change to the server data.
		assertTrue(OATestSupport.waitFor(() -> "2,2,2".equals(pomps(main))));
		addTodo("9");
		server.store.add("reads", "user", "zhangsan", "newsId", "1");
		new Instrumentation().callActivityOnResume(main);
		assertTrue(OATestSupport.waitFor(() -> "1,2,3".equals(pomps(main))));
	}

	/** 心跳: 有新数据且总数增加才提醒(按声音设置)并记下数目, 提醒打开的页面列出数目; 总数未增不提醒 */
	@Test
	public void heartbeatNotifiesWhenTheTotalRises() throws Exception {
		MainActivity main = OATestSupport.main();
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(OATestSupport.waitFor(() -> shadowOf(nm).getNotification(1) != null));
		assertEquals(2, todo());
		addTodo("9");
		server.store.add("reads", "user", "zhangsan", "newsId", "1");
		// A service built by hand sends its own heartbeats. The server session's heartbeat counter
		// shows when its third request has arrived.
		HeartService beat = Robolectric.buildService(HeartService.class).create().get();
		Map<String, Object> vars = server.sessions.values().iterator().next().vars;
		assertTrue(OATestSupport.waitFor(() -> ((int[]) vars.get("heartbeat"))[0] == 3));
		new Instrumentation().callActivityOnResume(main); // 其回复在心跳之后处理
		assertTrue(OATestSupport.waitFor(() -> "1,2,3".equals(pomps(main))));
		assertEquals(2, todo());
		beat.onDestroy();

		// After clicking vibrate_box the test expects alerts to carry sound and lights only.
		Robolectric.buildActivity(SoundSetActivity.class).setup().get().findViewById(R.id.vibrate_box).performClick();
		addTodo("10");
		beat = Robolectric.buildService(HeartService.class).create().get();
		assertTrue(OATestSupport.waitFor(() -> shadowOf(nm).getNotification(0) != null));
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS, shadowOf(nm).getNotification(0).defaults);
		assertEquals(4, todo());
		// The alert under id 0 is then removed, and the silent notification under id 1 remains.
		assertTrue(OATestSupport.waitFor(() -> shadowOf(nm).getNotification(0) == null && shadowOf(nm).getNotification(1) != null));
		// The silent notification's content intent opens the detail page, which lists the three
		// counts.
		Intent open = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
		beat.onDestroy();
		NotificationDetailActicity detail = Robolectric.buildActivity(NotificationDetailActicity.class, open).setup().get();
		assertEquals("您有 4 条待办流程信息\n您有 1 条新增新闻消息\n您有 2 条通知公告消息",
				((TextView) detail.findViewById(R.id.notification_text)).getText().toString());
	}

	/** 心跳回复里没有 newDataFlg, 待办标志为1时也提醒 */
	@Test
	public void heartbeatTodoFlagAloneNotifies() throws Exception {
		server.action("heart/heartbeat.action", (s, p, r) -> r.field("toDoListNum", 2).field("newsNum", 0)
				.field("noticeNum", 0).field("toDoListFlag", 1));
		MainActivity main = OATestSupport.main();
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(OATestSupport.waitFor(() -> shadowOf(nm).getNotification(1) != null));
		assertEquals(2, todo());
	}

	/** 两个线程同时组请求xml, 各得自己的一份 */
	@Test
	public void requestXmlOnTwoThreadsStaysApart() throws Exception {
		AtomicInteger wrong = new AtomicInteger();
		// Both threads build XML at the same time. Any output that lacks its own value is counted
		// as wrong.
		Thread other = new Thread(() -> wrong.addAndGet(buildXml("b")));
		other.start();
		wrong.addAndGet(buildXml("a"));
		other.join();
		assertEquals(0, wrong.get());
	}

	/** 组2000次各字段都为 v 的请求xml, 返回不是自己那份的次数 */
	private static int buildXml(String v) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < 30; i++) {
			m.put("k" + i, v);
		}
		int wrong = 0;
		for (int i = 0; i < 2000; i++) {
			// Every field holds v, so a correct result always contains ">v<". Output from the
			// other thread's map would contain the other letter instead.
			wrong += MobileOAApplication.getInstance().initRequestXMl(m, "root").contains(">" + v + "<") ? 0 : 1;
		}
		return wrong;
	}
}
