/*
 * Drives the home screen of ZHNCMainActivity against a local backend. It checks the event list's
 * first page, paging by drag and by fling, pull-down reload, the month and area filters, and what
 * events, pictures and tiles open. Each test starts a fresh backend and activity in setUp, and
 * stops the backend in tearDown. The list requests the backend records, read through
 * lastListRequest and NanChangHome.listRequests, are how the tests check the page, token and
 * filter parameters the screen sent.
 */
package cn.welravia.wisdom.city.module.zhncmain.fragment;

import static cn.welravia.wisdom.city.module.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.activity.ViewPagerActivity;
import cn.welravia.wisdom.city.module.frame.activity.BrowserActivity;
import cn.welravia.wisdom.city.module.zhncmain.activity.ZHNCMainActivity;
import stubs.backend.BackendServer;
import stubs.backend.NanChangHome;

/** Text is measured, so the collapsed text has its real lines. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentNCMainTest {

	/**
	 * NC is the base of the web pages that tiles and events open. NO_USER is the query tail with
	 * user, org and token all empty, as sent while nobody is logged in.
	 */
	private static final String NC = "http://203.0.113.10:10016/wechat-web/nc/app/";
	private static final String NO_USER = "userName=&userOrgCode=&tokenKey=";

	private BackendServer backend;
	private ZHNCMainActivity home;
	private View screen;

	@Before
	public void setUp() throws Exception {
		// The backend listens on the port in the http.proxyPort property, so the app's HTTP
		// traffic reaches it; without the property parseInt throws NumberFormatException.
		backend = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		// the newest version is installed, so no update is offered
		installed(2, "zhnc_1.1");
		// The activity is launched only after installed(...), so the launch runs with that version
		// already in place.
		home = launch().get();
		screen = home.getWindow().getDecorView();
		// Every test starts once the first page shows 10 rows and the hint still reads 正在努力加载,
		// unlike the 已经到底啦 shown after the last page.
		waitForEvents(screen, 10, "正在努力加载");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void opensLoggedOutOnTheFirstPageOfEvents() {
		assertEquals("未登录", text(screen, R.id.nc_tv_icon));
		assertTrue(home.findViewById(R.id.nc_main_linear_sffw).isShown());
		assertEquals("按时间", text(screen, R.id.nc_tv_time));
		assertEquals("按地区", text(screen, R.id.nc_tv_area));
		// Request parameters map to lists, since a name may repeat; the first request asks for
		// page 1.
		assertEquals(Arrays.asList("1"), lastListRequest().get("page"));
		// No token parameter is sent while logged out.
		assertNull(lastListRequest().get("token"));

		// newest first; the name masked after its first character, the long text cut to three lines
		View first = events(screen).getChildAt(0);
		assertEquals("李**", text(first, R.id.item_nc_tv_name));
		assertEquals("2025-06-11 08:35", text(first, R.id.item_nc_tv_time));
		assertEquals("青云谱区京山老街", text(first, R.id.item_nc_tv_location));
		TextView content = (TextView) first.findViewById(R.id.item_nc_stv_content);
		assertTrue(content.getText().toString().startsWith("京山老街下水道返臭"));
		assertTrue(content.getText().toString().endsWith("...全文"));
		// The line count is read only after 100 ms of main-looper time, so layout work posted
		// after the text was set has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(3, content.getLineCount());
		// The single picture shows in the first slot only; the other two slots are gone.
		assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), pictures(first));

		// no name; four pictures, three shown; none (the row has no image list)
		assertEquals("***", text(events(screen).getChildAt(1), R.id.item_nc_tv_name));
		assertEquals("红谷滩新区赣江中大道", text(events(screen).getChildAt(7), R.id.item_nc_tv_location));
		// Row 7 has four pictures but only three slots, so all three slots are visible.
		assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE), pictures(events(screen).getChildAt(7)));
		// Row 4 has no image list, so every slot is gone.
		assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE), pictures(events(screen).getChildAt(4)));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPagesAndPullingDownReloads() {
		ScrollView scroll = (ScrollView) home.findViewById(R.id.nc_main_scroll);
		// Drag distances are fractions of the scroll view's height, so they hold for any screen
		// size.
		float h = scroll.getHeight();
		// The drag from 90% to 10% of the height repeats until there are 14 rows, that is 10 from
		// page one plus 4 from page two, after which the hint reads 已经到底啦.
		waitUntil(() -> {
			drag(scroll, h * 0.9f, h * 0.1f);
			return events(screen).getChildCount() == 14;
		});
		assertEquals("已经到底啦", text(screen, R.id.nc_tv_hint));
		assertEquals(Arrays.asList("2"), lastListRequest().get("page"));
		assertEquals("李**", text(events(screen).getChildAt(12), R.id.item_nc_tv_name));

		// a while later, back at the top, a pull down reloads the first page
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		scroll.scrollTo(0, 0);
		View pull = home.findViewById(R.id.pullDownScrollView);
		drag(pull, h * 0.1f, h * 0.9f);
		waitForEvents(screen, 10, "正在努力加载");
		// Three list requests in all: page 1 at launch, page 2, and page 1 again for the reload.
		assertEquals(3, NanChangHome.listRequests().size());
		assertEquals(Arrays.asList("1"), lastListRequest().get("page"));
	}

	@Test
	public void aFlingLoadsTheNextPageWhereItEnds() {
		// a quick flick, lifted well before the end of the page
		ScrollView scroll = (ScrollView) home.findViewById(R.id.nc_main_scroll);
		float x = scroll.getWidth() / 2f, h = scroll.getHeight();
		// All events share down time 0. Over five moves 10 ms apart, and an up at 60 ms, the
		// finger climbs from 60% to 35% of the height, so the velocity is high enough for the
		// scroll view to fling.
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, h * 0.6f, 0));
		for (int i = 1; i <= 5; i++) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x, h * (0.6f - 0.05f * i), 0));
		}
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x, h * 0.35f, 0));
		// the display draws a frame every 16 ms; the fling moves the page once a frame
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		Handler display = new Handler(Looper.getMainLooper());
		display.post(new Runnable() {
			// next starts at the current uptime and grows by 16 ms each run, which keeps the
			// frames on a fixed 16 ms schedule.
			long next = SystemClock.uptimeMillis();

			@Override
			public void run() {
				screen.draw(canvas);
				display.postAtTime(this, next += 16);
			}
		});
		// The fling alone must carry the list to its end, so page two loads: 14 rows and the end
		// hint.
		waitForEvents(screen, 14, "已经到底啦");
		// This removes the self-reposting frame runnable; otherwise the main looper would never
		// run out of work.
		display.removeCallbacksAndMessages(null);
	}

	@Test
	public void aMonthPickedWhileTheListReloadsShowsOnlyThatMonth() {
		// pulled down once the header is back, and this month (no events) picked before the reload answers
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View pull = home.findViewById(R.id.pullDownScrollView);
		// The pull drags from 10% to 90% of the pull view's height.
		drag(pull, pull.getHeight() * 0.1f, pull.getHeight() * 0.9f);
		// The time filter is clicked right after the pull, with no idling, so the month is picked
		// while the reload is still unanswered.
		home.findViewById(R.id.nc_tv_time).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
		// The list must end empty with 暂无数据, so the reload's late ten rows must not replace the
		// filtered result.
		waitForEvents(screen, 0, "暂无数据");
		// Three requests: the launch, the reload and the month filter.
		assertEquals(3, NanChangHome.listRequests().size());
	}

	@Test
	public void monthAndAreaPickersFilterTheList() {
		// the area picker opens on 南昌市; one row down is 东湖区
		home.findViewById(R.id.nc_tv_area).performClick();
		Dialog picker = showing();
		// Dragging the wheel up from 50% to 30% of its height moves it by one row.
		drag(picker.findViewById(R.id.year_pv), picker.findViewById(R.id.year_pv).getHeight() * 0.5f,
				picker.findViewById(R.id.year_pv).getHeight() * 0.3f);
		// One second of looper time lets the wheel settle on its row before the pick is confirmed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		picker.findViewById(R.id.tv_select).performClick();
		assertEquals("东湖区", text(screen, R.id.nc_tv_area));
		waitForEvents(screen, 3, "已经到底啦");
		// The picked area is sent as areaCode.
		assertEquals(Arrays.asList("360102"), lastListRequest().get("areaCode"));

		// the month picker opens on this month, which has no events
		home.findViewById(R.id.nc_tv_time).performClick();
		showing().findViewById(R.id.tv_select).performClick();
		// The expected month is today's, formatted yyyy-MM, which is where the picker opens.
		String month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
		assertEquals(month, text(screen, R.id.nc_tv_time));
		waitForEvents(screen, 0, "暂无数据");
		assertEquals(Arrays.asList(month), lastListRequest().get("hpTimeStr"));
		// The area filter stays in force when a month is added, so the two filters combine.
		assertEquals(Arrays.asList("360102"), lastListRequest().get("areaCode"));

		// "all" clears the month
		home.findViewById(R.id.nc_tv_time).performClick();
		showing().findViewById(R.id.tv_all).performClick();
		assertEquals("按时间", text(screen, R.id.nc_tv_time));
		waitForEvents(screen, 3, "已经到底啦");
		// Once cleared, the month is left out of the request entirely.
		assertNull(lastListRequest().get("hpTimeStr"));
	}

	@Test
	public void anEventOpensItsPageAndAPictureTheViewer() {
		// item_nc_linear_click is the part of the row that takes the click.
		events(screen).getChildAt(0).findViewById(R.id.item_nc_linear_click).performClick();
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		// The detail URL is the base, the row's event id, then the empty user query.
		String url = NC + "publicEvent/detail.mhtml?id=E202506002&" + NO_USER;
		assertEquals(url, page.getStringExtra("url"));
		// BrowserActivity is built from the same intent to prove its WebView loads exactly that
		// URL.
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The WebView is found as the first child of webLayout, not by its own id.
		WebView web = (WebView) ((ViewGroup) browser.findViewById(R.id.webLayout)).getChildAt(0);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		// the second of four pictures
		events(screen).getChildAt(7).findViewById(R.id.item_nc_imb_2).performClick();
		Intent viewer = shadowOf(home).getNextStartedActivity();
		// The clicked picture becomes current_image, and urls carries all four pictures of the
		// event.
		assertEquals("http://203.0.113.10:10005/upload/event/E202503002_2.png", viewer.getStringExtra("current_image"));
		assertEquals(4, viewer.getStringArrayExtra("urls").length);
		ViewPagerActivity pager = Robolectric.buildActivity(ViewPagerActivity.class, viewer).setup().get();
		// The pager opens on the clicked picture and counts from 1, so the second of four reads
		// 2/4.
		assertEquals("2/4", text(pager.getWindow().getDecorView(), R.id.indicator));
	}

	@Test
	public void tilesOpenTheirPagesLoggedOut() {
		assertEquals(NC + "publicEvent/form.mhtml?" + NO_USER, opens(R.id.nc_main_linear_wtfy));
		assertEquals("http://portal.city.example/?" + NO_USER, opens(R.id.nc_main_linear_panc));
		assertEquals(NC + "nanChangTrafficViolation/index.mhtml?app=app&" + NO_USER, opens(R.id.nc_main_linear_wzcx));
		// The add button opens the same form as the wtfy tile.
		assertEquals(NC + "publicEvent/form.mhtml?" + NO_USER, opens(R.id.nc_rela_add));

		home.findViewById(R.id.nc_main_linear_more).performClick();
		assertTrue(ShadowToast.showedCustomToast("正在建设中", R.id.tips_msg));
		home.findViewById(R.id.nc_main_linear_sffw).performClick();
		assertTrue(ShadowToast.showedCustomToast("尚未登录，请先登录后再进行操作!", R.id.tips_msg));
		// Neither the unfinished tile nor the login-only tile starts an activity.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/**
	 * Clicks the view and requires that it started BrowserActivity, then returns the url extra.
	 * getNextStartedActivity consumes the intent, so each call sees only its own click.
	 */
	private String opens(int id) {
		home.findViewById(id).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("url");
	}

	/**
	 * Visibilities of the three picture slots, in order.
	 */
	private static List<Integer> pictures(View row) {
		return Arrays.asList(row.findViewById(R.id.item_nc_imb_1).getVisibility(), row.findViewById(R.id.item_nc_imb_2).getVisibility(),
				row.findViewById(R.id.item_nc_imb_3).getVisibility());
	}

	/**
	 * Idles first so a dialog opened by a click is already showing. It fails the test if the
	 * latest dialog is not showing.
	 */
	private static Dialog showing() {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}
}
