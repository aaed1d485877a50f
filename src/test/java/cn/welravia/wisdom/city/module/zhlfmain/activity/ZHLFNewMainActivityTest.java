/*
 * Tests ZHLFNewMainActivity with the activity built and idled in setUp for a user from
 * login(DONGHU), so every test starts with the home already open; tearDown destroys it and then
 * stops the backend. home() and work() return the current views of the singleton index and
 * platform fragments. Menus and counts arrive from the backend asynchronously, so each test waits
 * on visible texts before tapping; tap() clicks a grid item and returns the intent the app
 * started.
 */
package cn.welravia.wisdom.city.module.zhlfmain.activity;

import static cn.welravia.wisdom.city.module.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.widget.ExpandLayout;
import cn.welravia.wisdom.city.module.frame.activity.BrowserActivity;
import cn.welravia.wisdom.city.module.inspection.activity.NcInspectionActivity;
import cn.welravia.wisdom.city.module.mine.activity.MineCenterActivity;
import cn.welravia.wisdom.city.module.mine.activity.MineFeedBackActivity;
import cn.welravia.wisdom.city.module.mine.activity.MinePwdActivity;
import cn.welravia.wisdom.city.module.mine.activity.MineSetupActivity;
import cn.welravia.wisdom.city.module.zhlfmain.fragment.FragmentIndexNew;
import cn.welravia.wisdom.city.module.zhlfmain.fragment.FragmentMineNew;
import cn.welravia.wisdom.city.module.zhlfmain.fragment.FragmentPlatformNew;
import cn.welravia.wisdom.city.tools.MenuEntity;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ZHLFNewMainActivityTest {

	private BackendServer server;
	private ActivityController<ZHLFNewMainActivity> controller;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		app = login(DONGHU);
		// Built once per test here so every test shares the open home and tearDown always has a
		// controller.
		controller = Robolectric.buildActivity(ZHLFNewMainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		try {
			controller.pause().stop().destroy();
		} finally {
			server.stop();
		}
	}

	private View home() {
		// The fragment is a singleton whose view exists only after setUp has built and idled the
		// activity.
		return FragmentIndexNew.getInstance().getView();
	}

	private View work() {
		return FragmentPlatformNew.getInstance().getView();
	}

	@Test
	public void opensWithFourPagesAndTabsAndBackAsksToLeave() {
		checkPages(controller.get());
	}

	@Test
	public void serverMenusFillTheHomeGridAndTheWorkGroupsWithTheirToDoCounts() {
		// 首页菜单按order排，native_app项不进格子；我的案件1件、我的事件2件待办
		waitUntil(() -> texts(home().findViewById(R.id.menu1))
				.equals(Arrays.asList("案件上报", "我的案件", "1", "我的事件", "2")));
		// 其余各组按order排成可折叠的组
		ViewGroup groups = (ViewGroup) work().findViewById(R.id.menuLayout);
		// The texts run through all groups in order: the group title, then its items, with a count
		// after any item that has one.
		assertEquals(Arrays.asList("事件办理", "我的事件", "2", "事件采集", "辖区事件", "网格巡查", "协同办公", "工作日志", "通知公告", "视频会议",
				"个人中心", "个人信息", "密码修改"), texts(groups));
		// The no-data layout stays hidden because the backend returned groups.
		assertEquals(View.GONE, work().findViewById(R.id.nodataLayout).getVisibility());

		// 图标来自图片服务器
		GridView grid = (GridView) home().findViewById(R.id.menu1);
		// The expected value keeps the double slash of the icon URL exactly, so any change in how
		// the URL is joined fails here.
		assertEquals("http://img.beta.community.example//upload/menu/wdaj.png", ((MenuEntity) grid.getItemAtPosition(1)).getMenuIcon());
		ImageView icon = (ImageView) grid.getChildAt(1).findViewById(R.id.menuImg);
		// The icon is loaded off the main thread, so the test polls until a BitmapDrawable 24
		// pixels wide is set.
		waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable && icon.getDrawable().getIntrinsicWidth() == 24);

		ExpandLayout office = (ExpandLayout) groups.getChildAt(1).findViewById(R.id.expandLayout);
		// One click on the title of group 1 leaves that group folded.
		groups.getChildAt(1).findViewById(R.id.menuTitle).performClick();
		assertFalse(office.isExpand());
	}

	@Test
	public void menusOpenThePageTheScreenOrTheAppTheyName() {
		// The last item of the last group is awaited so every group grid exists before the taps.
		waitUntil(() -> texts(work()).contains("视频会议"));
		List<Intent> opened = new ArrayList<Intent>();
		// Taps, in order: home grid item 1, group 0 item 3, group 1 items 0 and 2; the intents are
		// kept in that order for the checks below.
		opened.add(tap((GridView) home().findViewById(R.id.menu1), 1));
		ViewGroup groups = (ViewGroup) work().findViewById(R.id.menuLayout);
		opened.add(tap((GridView) groups.getChildAt(0).findViewById(R.id.menuGrid), 3));
		opened.add(tap((GridView) groups.getChildAt(1).findViewById(R.id.menuGrid), 0));
		opened.add(tap((GridView) groups.getChildAt(1).findViewById(R.id.menuGrid), 2));

		// wap：浏览器页打开地址加公共参数(OA地址用token)
		assertEquals(BrowserActivity.class.getName(), opened.get(0).getComponent().getClassName());
		// Web menus append userName, userOrgCode and tokenKey to the page address; the OA page in
		// the next check gets the token under the name token instead.
		assertEquals("http://app.beta.community.example/zhsq//wap/eventCase/index.json"
				+ "?userName=13870001001&userOrgCode=360102&tokenKey=tk-zhangwei-1001", opened.get(0).getStringExtra("url"));
		assertEquals("http://oa.beta.community.example//sq-oa-web/admin/wap/log/index.mhtml?app=app"
				+ "&userName=13870001001&userOrgCode=360102&token=tk-zhangwei-1001", opened.get(2).getStringExtra("url"));
		// native_app：本应用的界面；external_app：另一个应用
		assertEquals(NcInspectionActivity.class.getName(), opened.get(1).getComponent().getClassName());
		// An external app is opened through an explicit component in the other package.
		assertEquals("cn.welravia.meeting", opened.get(3).getComponent().getPackageName());
		assertEquals("cn.welravia.meeting.MainActivity", opened.get(3).getComponent().getClassName());
	}

	private Intent tap(GridView grid, int position) {
		// The item id passed is the position itself.
		grid.performItemClick(grid.getChildAt(position), position, position);
		// Returns null when the tap started nothing, and the caller's assertion then fails.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void theMinePageShowsTheUserAndItsRowsOpenTheMineScreens() {
		View mine = FragmentMineNew.getInstance().getView();
		// The user's name and area are awaited because the Mine page fills them in after its
		// request returns.
		waitUntil(() -> texts(mine).containsAll(Arrays.asList("张伟", "东湖区")));
		ViewGroup rows = (ViewGroup) mine.findViewById(R.id.menuLayout);
		// Each row holds a title and an arrow, so four rows give eight texts.
		assertEquals(Arrays.asList("个人信息", ">", "密码修改", ">", "问题反馈", ">", "设置", ">"), texts(rows));
		List<String> screens = new ArrayList<String>();
		// Rows are clicked in order, and each click's started activity is taken before the next,
		// so the list lines up with the rows.
		for (int i = 0; i < rows.getChildCount(); i++) {
			rows.getChildAt(i).performClick();
			screens.add(shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(Arrays.asList(MineCenterActivity.class.getName(), MinePwdActivity.class.getName(),
				MineFeedBackActivity.class.getName(), MineSetupActivity.class.getName()), screens);
	}
}
