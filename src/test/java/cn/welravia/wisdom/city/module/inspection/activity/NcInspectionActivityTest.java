/*
 * Drives the patrol screen and its records list under Robolectric against a stub backend started
 * on the port given by the http.proxyPort system property. setUp stores the signed-in account
 * through AppContextUtil before any screen is built, and the second test swaps that account to
 * reach one with more records. The network going down is simulated by stopping the stub, and
 * networkBack starts a fresh one on the same port. Asynchronous results are awaited with waitUntil
 * on visible state rather than with fixed sleeps.
 */
package cn.welravia.wisdom.city.module.inspection.activity;

import static cn.welravia.wisdom.city.module.HomeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.common.dialog.CustomDialog;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NcInspectionActivityTest {

	/**
	 * networkBack replaces this instance rather than restarting it, so tearDown stops whichever
	 * stub is current.
	 */
	private BackendServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		app = RuntimeEnvironment.getApplication();
		AppContextUtil.setValue(app, "model", "0");
		ServiceUrlConfig.initModel(app);
		// a phone being touched is in touch mode: lists keep no selection
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		// 张伟 signed in (no patrol yet), as DoLogin stores him
		AppContextUtil.setValue(app, "userId", "u1001");
		AppContextUtil.setValue(app, "userName", "13870001001");
		AppContextUtil.setValue(app, "partyName", "张伟");
		AppContextUtil.setValue(app, "tokenKey", "tk-zhangwei-1001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void startThenEndPatrolAndFindItInTheRecords() throws Exception {
		NcInspectionActivity activity = Robolectric.buildActivity(NcInspectionActivity.class).setup().get();
		View start = activity.findViewById(R.id.startTime), end = activity.findViewById(R.id.endTime);
		// Each screen keeps an entry in AlertDialogUtils.dialogMap keyed by its toString. Waiting
		// for that entry to be gone means the startup request has ended before the buttons are
		// checked.
		waitUntil(() -> AlertDialogUtils.dialogMap.get(activity.toString()) == null);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(text(activity.findViewById(R.id.weekAndTime)).endsWith(today));
		assertTrue(start.isEnabled());
		assertFalse(end.isEnabled());

		// with the network down the start fails, and can be pressed again
		server.stop();
		start.performClick();
		// The failed start leaves the start button enabled again, and that is what lets the second
		// click below go through.
		waitUntil(() -> start.isEnabled());
		networkBack();

		start.performClick();
		// A successful start hides the start button, shows ll_startDone with an HH:mm time, and
		// enables end.
		waitUntil(() -> start.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_startDone).getVisibility());
		String startedAt = text(activity.findViewById(R.id.tv_startTimeStr));
		// This HH:mm value is kept so the saved record's start time can be matched exactly further
		// down.
		assertTrue(startedAt.matches("\\d\\d:\\d\\d"));
		assertTrue(end.isEnabled());

		end.performClick();
		waitUntil(() -> start.getVisibility() == View.VISIBLE);
		assertEquals("巡查记录保存成功，请在右上角查看相关记录",
				text(ShadowToast.getLatestToast().getView().findViewById(R.id.tips_msg)));
		assertTrue(start.isEnabled());
		assertFalse(end.isEnabled());

		// top_right starts the records screen. The Intent it sent is replayed to build that
		// activity, so the list gets the same extras.
		activity.findViewById(R.id.top_right).performClick();
		Intent records = shadowOf(activity).getNextStartedActivity();
		NcInsLispectionActivity list = Robolectric.buildActivity(NcInsLispectionActivity.class, records).setup().get();
		// The account set in setUp starts with no patrols, so the only row is the one just ended.
		waitUntil(() -> list.listData.size() == 1);
		assertEquals("1", text(list.tv_count));
		Map<String, String> row = list.listData.get(0);
		// Rows hold display strings with a label prefix. A start at 08:05 today reads as the
		// label, then the date, a space and 08:05.
		assertEquals("开始时间:" + today + " " + startedAt, row.get("startTime"));
		assertTrue(row.get("endTime").startsWith("结束时间:" + today));
		// With fewer rows than a page, the list footer stays hidden.
		assertEquals(View.GONE, list.listFooterView.getVisibility());
	}

	@Test
	public void recordsLoadMorePagesReloadOnPullAndSayWhenNone() throws Exception {
		// This screen is built while the setUp account with no patrols is stored, so the count is
		// 0, the empty text shows and the list is disabled.
		NcInsLispectionActivity none = Robolectric.buildActivity(NcInsLispectionActivity.class).setup().get();
		waitUntil(() -> "0".equals(text(none.tv_count)));
		assertEquals("暂无数据", text(none.noView));
		assertFalse(none.listView.isEnabled());

		// 李秀英 has 23 patrols: a page of 20, then the last 3
		AppContextUtil.setValue(app, "userName", "13870001002");
		AppContextUtil.setValue(app, "tokenKey", "tk-lixiuying-1002");
		NcInsLispectionActivity list = Robolectric.buildActivity(NcInsLispectionActivity.class).setup().get();
		// The first load brings a page of 20 of the 23 rows, so more is shown. Row 0 is the latest
		// start time, which means the server answers newest first.
		waitUntil(() -> list.listData.size() == 20);
		assertEquals("23", text(list.tv_count));
		assertEquals("开始时间:2025-03-23 08:30", list.listData.get(0).get("startTime"));
		assertEquals(View.VISIBLE, list.moreView.getVisibility());

		// with the network down more fails; once it is back, more brings the rest
		server.stop();
		list.moreView.performClick();
		// A failed load-more leaves a CustomDialog under the list's toString in dialogMap, and
		// that is the signal the request has ended.
		waitUntil(() -> AlertDialogUtils.dialogMap.get(list.toString()) instanceof CustomDialog);
		networkBack();
		list.moreView.performClick();
		// The second page adds the last 3 rows, so 20 + 3 = 23. Row 22 is the earliest patrol, the
		// empty view shows the last-page text and more is hidden.
		waitUntil(() -> list.listData.size() == 23);
		assertEquals("开始时间:2025-03-01 08:30", list.listData.get(22).get("startTime"));
		assertEquals("已经是最后一页", text(list.noView));
		assertEquals(View.GONE, list.moreView.getVisibility());

		// pulling the list down reloads the first page, also after a pull with the network down
		server.stop();
		pull(list);
		// A pull with the network down also ends in the CustomDialog. The pull after networkBack
		// replaces the 23 rows with a fresh first page of 20 and brings more back.
		waitUntil(() -> AlertDialogUtils.dialogMap.get(list.toString()) instanceof CustomDialog);
		networkBack();
		pull(list);
		waitUntil(() -> list.listData.size() == 20);
		assertEquals(View.VISIBLE, list.moreView.getVisibility());
	}

	private void networkBack() throws Exception {
		// Starts a new stub on the same proxy port. The previous one has already been stopped, so
		// the port is free.
		server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
	}

	/** Pulls the list down past its header. */
	private static void pull(NcInsLispectionActivity list) {
		// Idles the main looper first so the list is laid out and its first child, the header,
		// exists.
		shadowOf(Looper.getMainLooper()).idle();
		// The header is hidden by a negative top padding, so negating it gives the header height.
		// For example, a padding of -80 gives 80.
		int header = -list.listView.getChildAt(0).getPaddingTop();
		long t = SystemClock.uptimeMillis();
		// The last y makes the drag 2 * header + 10 pixels long. With a header of 80 it ends at y
		// 270, a drag of 170.
		int[] ys = {100, 120, 100 + 2 * header + 10};
		for (int i = 0; i < ys.length; i++) {
			// The first event is DOWN and the rest are MOVE, all at x 50 with the same timestamps.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			list.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, ys[i], 0));
		}
		// UP at the last y releases the pull, which is what starts the reload awaited by the
		// caller.
		list.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, ys[2], 0));
	}

	private static String text(View view) {
		// Casts to TextView, so it only works for text views; any other view throws
		// ClassCastException.
		return ((TextView) view).getText().toString();
	}
}
