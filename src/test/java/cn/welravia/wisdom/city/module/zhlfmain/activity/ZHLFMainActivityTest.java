/*
 * Tests the ZHLF home activities, ZHLFMainActivity and, in loops, ZHLFNewMainActivity, for a user
 * signed in by login(DONGHU) in setUp. openHome builds and idles one activity into the controller
 * field; closeHome destroys it and clears the field, so tearDown's call does nothing after a test
 * already closed its home. Loops over both classes close each home before opening the next, so
 * only one activity and one location service run at a time. Monthly statistics are driven through
 * the month picker and a pull-to-refresh gesture, and the app's process exit is caught with a
 * temporary SecurityManager.
 */
package cn.welravia.wisdom.city.module.zhlfmain.activity;

import static cn.welravia.wisdom.city.module.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import java.security.Permission;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.dialog.SelectDateYearMonthDailog;
import cn.welravia.wisdom.city.module.zhlfmain.fragment.FragmentIndex;
import cn.welravia.wisdom.city.utils.location.ComGpsService;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ZHLFMainActivityTest {

	private BackendServer server;
	private ActivityController<? extends FragmentActivity> controller;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		// Every test starts signed in; a test that needs another user calls login again before
		// opening a home.
		app = login(DONGHU);
	}

	@After
	public void tearDown() {
		try {
			closeHome();
		} finally {
			server.stop();
		}
	}

	private FragmentActivity openHome(Class<? extends FragmentActivity> home) {
		controller = Robolectric.buildActivity(home).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	private void closeHome() {
		// The null check makes closeHome safe to call twice, once from a test and again from
		// tearDown.
		if (controller != null) {
			controller.pause().stop().destroy();
			controller = null;
		}
	}

	@Test
	public void opensWithFourPagesAndTabsAndBackAsksToLeave() {
		checkPages(openHome(ZHLFMainActivity.class));
	}

	@Test
	public void noOrgsLeaveTheChooserItsCloseButton() {
		// Replaces setUp's DONGHU login with one that has no organisations, before either home is
		// built.
		login();
		for (Class<? extends FragmentActivity> home : Arrays.asList(ZHLFMainActivity.class, ZHLFNewMainActivity.class)) {
			openHome(home);
			closeEmptyOrgChooser();
			closeHome();
		}
	}

	@Test
	public void theMonthsCountsAndVisitsFillTheTilesAndPullingDownReloads() {
		openHome(ZHLFMainActivity.class);
		View index = FragmentIndex.getInstance().getView();
		// Waits for the notice list, the sign that the index page's first load finished, before
		// touching the month control.
		waitUntil(() -> texts(index).contains("东湖区三月网格员例会安排"));

		// 2025年3月东湖区：受理3、办结2、延期2；采集3、待办3、督办1；走访4次、2人，人均2.0
		index.findViewById(R.id.month).performClick();
		SelectDateYearMonthDailog picker = (SelectDateYearMonthDailog) ShadowDialog.getLatestDialog();
		// The picker takes "yyyy-MM"; confirming with button1 reloads all tiles for March 2025.
		picker.setTime("2025-03");
		picker.findViewById(R.id.button1).performClick();
		// The last tile to fill is awaited; menu2 and menu3 are then asserted directly.
		waitUntil(() -> texts(index.findViewById(R.id.menu4)).equals(Arrays.asList("4", "次", "本月重点人口走访", "2.0", "次", "人均走访")));
		assertEquals(Arrays.asList("0", "今日上报", "3", "本月受理", "2", "本月办结", "2", "本月延期"), texts(index.findViewById(R.id.menu2)));
		assertEquals(Arrays.asList("3", "本月采集", "2", "本月办结", "3", "待办量", "1", "督办量"), texts(index.findViewById(R.id.menu3)));

		// 下拉刷新重新加载（当月），两项都返回后收起
		View pull = index.findViewById(R.id.pullDownScrollView);
		// One downTime for all four events makes them a single gesture: down at y 100, moves to
		// 300 and 800, up at 800, all at x 50, a 700 pixel drag.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 800}, {MotionEvent.ACTION_UP, 800}}) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), e[0], 50, e[1], 0));
		}
		// Right after the up the header shows the updating text, before any reply arrives.
		assertTrue(texts(pull).contains("正在更新..."));
		// Refresh completes only when both reloads have returned, hence the wait on the completion
		// text.
		waitUntil(() -> texts(pull).contains("刷新完成   "));
		// After the pull the collected and closed counts drop to 0 while to-do and supervised keep
		// 3 and 1, so the reload asks for a different month than March.
		assertEquals(Arrays.asList("0", "本月采集", "0", "本月办结", "3", "待办量", "1", "督办量"), texts(index.findViewById(R.id.menu3)));
	}

	@Test
	public void jinJiangAndLuoFangStartTheTrackUploadWithTheHomeAndStopItOnLeaving() {
		for (Class<? extends FragmentActivity> home : Arrays.asList(ZHLFMainActivity.class, ZHLFNewMainActivity.class)) {
			FragmentActivity activity = openHome(home);
			// Opening either home starts ComGpsService and stops nothing.
			assertEquals(ComGpsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
			assertNull(shadowOf(app).getNextStoppedService());

			activity.onBackPressed();
			SecurityManager before = System.getSecurityManager();
			// Leaving calls System.exit(0). This manager permits every permission but turns exit
			// into a SecurityException carrying the status, so the JVM running the tests survives
			// and the status can be checked.
			System.setSecurityManager(new SecurityManager() {
				@Override
				public void checkPermission(Permission perm) {
				}

				@Override
				public void checkExit(int status) {
					throw new SecurityException("exit " + status);
				}
			});
			try {
				ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
				// Reached only if the button returned without calling exit.
				fail("the app ends its process");
			} catch (SecurityException e) {
				assertEquals("exit 0", e.getMessage());
			} finally {
				// The previous manager is restored even when the assertion fails, so later tests
				// run without the exit trap.
				System.setSecurityManager(before);
			}
			// The location service was stopped before the exit call.
			assertEquals(ComGpsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
			closeHome();
		}
	}
}
