/*
 * Covers ZHSXMainActivity in Robolectric. It tests choosing an org after login: several orgs bring
 * up a chooser, one is taken at once, a stored valid one is reused, and none leaves the empty
 * chooser. It also tests the four pages and the home data: to-do notice, badge, tiles, month
 * figures and notice link. Each test starts a backend on the proxy port and calls login(...)
 * before openHome builds the activity. tearDown destroys any open activity before stopping the
 * backend.
 */
package cn.welravia.wisdom.city.module.zhsxmain.activity;

import static cn.welravia.wisdom.city.module.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.dialog.CustomListDialog;
import cn.welravia.wisdom.city.common.dialog.SelectDateYearMonthDailog;
import cn.welravia.wisdom.city.module.frame.activity.BrowserActivity;
import cn.welravia.wisdom.city.module.zhsxmain.fragment.FragmentIndexSX;
import cn.welravia.wisdom.city.module.zhsxmain.fragment.FragmentMineSX;
import cn.welravia.wisdom.city.module.zhsxmain.fragment.FragmentPlatformSX;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ZHSXMainActivityTest {

	private BackendServer server;
	/**
	 * Holds the open activity so closeHome can end its life cycle; it is null when none is open.
	 */
	private ActivityController<ZHSXMainActivity> controller;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
	}

	@After
	public void tearDown() {
		// closeHome runs inside try, so the server is stopped even if ending the activity throws.
		try {
			closeHome();
		} finally {
			server.stop();
		}
	}

	private ZHSXMainActivity openHome() {
		// setup() runs create through resume; idling afterwards runs work posted at start, such as
		// the org chooser.
		controller = Robolectric.buildActivity(ZHSXMainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	private void closeHome() {
		if (controller != null) {
			// The life cycle is ended in order. Resetting controller to null makes a later call,
			// such as tearDown's after a test closed the home itself, do nothing.
			controller.pause().stop().destroy();
			controller = null;
		}
	}

	private static View page(Object fragment) {
		// Fragments from getInstance are support-library fragments and are cast so their root view
		// can be read.
		return ((android.support.v4.app.Fragment) fragment).getView();
	}

	@Test
	public void severalOrgsAskForOneAndTheHomeLoadsForThePick() {
		Application app = login(DONGHU, XIHU);
		// Emptying userOrgCode leaves no stored org, so with two orgs the chooser must appear.
		AppContextUtil.setValue(app, "userOrgCode", "");
		openHome();

		CustomListDialog dialog = (CustomListDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The first three texts are the title and then the orgs in the order given to login.
		assertEquals(Arrays.asList("请选择组织", "东湖区", "西湖区"), texts(dialog.getWindow().getDecorView()).subList(0, 3));
		ListView list = (ListView) dialog.findViewById(R.id.list_view);
		// List position 1 is 西湖区, the second org, since the title is not a list row.
		list.performItemClick(list.getChildAt(1), 1, 1);

		// The pick stores the org's id, code and name in the app values.
		assertEquals("o103", AppContextUtil.getValue(app, "userOrgID"));
		assertEquals("360103", AppContextUtil.getValue(app, "userOrgCode"));
		assertEquals("西湖区", AppContextUtil.getValue(app, "userOrgName"));
		// 西湖区的最新公告
		waitUntil(() -> texts(page(FragmentIndexSX.getInstance())).contains("西湖区防汛值班表"));
		// The mine page shows the logged-in user's name and the picked org.
		assertTrue(texts(page(FragmentMineSX.getInstance())).containsAll(Arrays.asList("张伟", "西湖区")));
	}

	@Test
	public void noOrgsLeaveTheChooserItsCloseButton() {
		login();
		openHome();
		closeEmptyOrgChooser();
	}

	@Test
	public void oneOrgIsTakenAtOnceAndAStoredOneIsReused() {
		Application app = login(DONGHU);
		openHome();
		// With a single org no dialog is ever shown, and that org's code and name are stored.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("360102", AppContextUtil.getValue(app, "userOrgCode"));
		assertEquals("东湖区", AppContextUtil.getValue(app, "userOrgName"));
		// The first activity is destroyed before the second open, so the second run starts fresh
		// but keeps the stored 东湖区.
		closeHome();

		// 多个组织时沿用已存且仍有效的组织
		login(XIHU, DONGHU);
		openHome();
		assertNull(ShadowDialog.getLatestDialog());
		waitUntil(() -> texts(page(FragmentIndexSX.getInstance())).contains("东湖区三月网格员例会安排"));
	}

	@Test
	public void opensWithFourPagesAndTabsAndBackAsksToLeave() {
		login(DONGHU);
		ZHSXMainActivity home = openHome();
		checkPages(home);
	}

	@Test
	public void homeDataFillsTheTilesPostsTheToDoNoticeAndFollowsTheMonthPicked() {
		Application app = login(DONGHU);
		// useNovaLauncher is called before the home opens, so the badge count read later by
		// novaBadge is set during this run.
		useNovaLauncher(app);
		openHome();
		View index = page(FragmentIndexSX.getInstance());
		waitUntil(() -> texts(index).contains("东湖区三月网格员例会安排"));
		waitUntil(() -> !texts(index).contains("- -"));

		// 张伟有2件待办事件：通知栏、桌面角标、首页"任务处理"和工作台"我的案件"
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(526);
		assertEquals("个人待办", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("您当前有2条待办事件！", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(2, novaBadge(app));
		List<String> menu1 = texts(index.findViewById(R.id.menu1));
		// The 2 after 任务处理 is that tile's count, taken from the same to-do total.
		assertEquals(Arrays.asList("网格巡查", "问题上报", "任务处理", "2", "工作圈"), menu1);
		assertTrue(texts(page(FragmentPlatformSX.getInstance()).findViewById(R.id.menu1)).containsAll(Arrays.asList("我的案件", "2")));

		// 选2025年3月：东湖区受理3、办结2、延期2，全年受理4、办结2
		index.findViewById(R.id.month).performClick();
		SelectDateYearMonthDailog picker = (SelectDateYearMonthDailog) ShadowDialog.getLatestDialog();
		// setTime sets the picker directly, and button1 confirms it.
		picker.setTime("2025-03");
		picker.findViewById(R.id.button1).performClick();
		assertEquals("2025年03月", ((android.widget.TextView) index.findViewById(R.id.month)).getText().toString());
		// menu2 lists each count before its label; waitUntil is used because the figures reload
		// after the pick.
		waitUntil(() -> texts(index.findViewById(R.id.menu2)).equals(Arrays.asList("0", "今日上报", "3", "受理案件", "2", "办结案件", "2", "延期案件")));
		// The four year and month figures are joined into one string, so one assert compares them
		// all.
		assertEquals("4 3 2 2", text(index, R.id.acceptanceYear) + " " + text(index, R.id.acceptanceMonth) + " "
				+ text(index, R.id.handleYear) + " " + text(index, R.id.handleMonth));

		// 公告行打开公告详情
		assertEquals("2025-03-25", text(index, R.id.createdt));
		index.findViewById(R.id.noticeLayout).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
		// The notice URL carries the login's user, org code and token, followed by the notice id.
		assertEquals("http://app.beta.community.example/zhsq//wap/notice/noticeView.json?userName=13870001001&userOrgCode=360102"
				+ "&tokenKey=tk-zhangwei-1001&noticeId=N2025003", opened.getStringExtra("url"));
	}

	private static String text(View parent, int id) {
		return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
	}
}
