/*
 * Tests the ZHNC home, whose tabs load pages from the app's web server in WebViews that call back
 * into the app; pageCalls plays those calls. Sign-in state lives in the "nc_user_info" preference:
 * setTokenKey from the login page writes it, LoginOut empties it, and the home receives a new
 * intent after each, so later list requests carry or drop the token. installed, taking the code
 * first here, sets the package version before launch, so the startup version check either offers
 * an update or stays quiet. NC and ZHANG hold the expected prefix and query of pages opened while
 * signed in.
 */
package cn.welravia.wisdom.city.module.zhncmain.activity;

import static cn.welravia.wisdom.city.module.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.dialog.CustomDialog;
import cn.welravia.wisdom.city.module.frame.activity.BrowserActivity;
import cn.welravia.wisdom.city.module.frame.fragment.FragmentBrowser;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ZHNCMainActivityTest {

	private static final String NC = "http://203.0.113.10:10016/wechat-web/nc/app/";
	/**
	 * The token is sent twice, as token and as tokenKey, and userOrgCode is empty for this user.
	 */
	private static final String ZHANG = "token=tk-zhangwei-1001&userName=张伟&userOrgCode=&tokenKey=tk-zhangwei-1001";

	private BackendServer backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void signsInOnTheLoginPageAndOutOnTheMePage() throws Exception {
		installed(2, "zhnc_1.1");
		ActivityController<ZHNCMainActivity> controller = launch();
		ZHNCMainActivity home = controller.get();
		View screen = home.getWindow().getDecorView();
		waitForEvents(screen, 10, "正在努力加载");

		// the header opens the login page, which hands the signed-in user to setTokenKey
		home.findViewById(R.id.nc_linear_user).performClick();
		Intent login = shadowOf(home).getNextStartedActivity();
		// Before sign-in the login page gets userName, userOrgCode and tokenKey all empty.
		assertEquals("http://203.0.113.10:10016/wechat-web/app/login/defaultLogin.mhtml?userName=&userOrgCode=&tokenKey=",
				login.getStringExtra("url"));
		BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, login).setup().get();
		// The page's WebView is the first child of webLayout; setTokenKey stores its argument
		// unchanged in nc_user_info and finishes the page.
		pageCalls((WebView) ((ViewGroup) page.findViewById(R.id.webLayout)).getChildAt(0), "setTokenKey", SIGNED_IN);
		assertEquals(SIGNED_IN, AppContextUtil.getValue(home, "nc_user_info"));
		assertTrue(page.isFinishing());

		// the home (single task) takes the intent: 张伟's name, his photo from getUserByToken, his token on the list
		Intent back = shadowOf(page).getNextStartedActivity();
		assertEquals(ZHNCMainActivity.class.getName(), back.getComponent().getClassName());
		// newIntent hands the intent to the existing home instead of building a new one, the
		// single-task behaviour the comment above describes.
		controller.newIntent(back);
		// The photo URL is written only after the getUserByToken reply arrives, so the test polls
		// for it.
		waitUntil(() -> "http://203.0.113.10:10005/upload/photo/u1001.png".equals(AppContextUtil.getValue(home, "photo")));
		waitForEvents(screen, 10, "正在努力加载");
		assertEquals("张伟", text(screen, R.id.nc_tv_icon));
		// lastListRequest maps each query parameter to its values, so a single token gives a
		// one-element list.
		assertEquals(Arrays.asList("tk-zhangwei-1001"), lastListRequest().get("token"));
		assertEquals(Arrays.asList("张伟"), lastListRequest().get("userName"));

		// pages of the app's server get the token
		home.findViewById(R.id.nc_rela_add).performClick();
		assertEquals(NC + "publicEvent/form.mhtml?" + ZHANG, shadowOf(home).getNextStartedActivity().getStringExtra("url"));
		home.findViewById(R.id.nc_main_linear_wtfy).performClick();
		assertEquals(NC + "publicEvent/form.mhtml?" + ZHANG, shadowOf(home).getNextStartedActivity().getStringExtra("url"));

		// "me" page: LoginOut
		home.findViewById(R.id.nc_rb_tab_me).performClick();
		// Half a second of looper time lets the tab switch and the Me page's delayed loading run
		// before its WebView is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		pageCalls(meWebView(), "LoginOut", "{}");
		// LoginOut leaves an empty string in the preference rather than removing it.
		assertEquals("", AppContextUtil.getValue(home, "nc_user_info"));
		Intent out = shadowOf(home).getNextStartedActivity();
		// The default is true, so this passes only if loginSuccess was set to false.
		assertFalse(out.getBooleanExtra("loginSuccess", true));
		controller.newIntent(out);
		// After sign-out the home goes back to the first page and shows the not-signed-in label.
		assertEquals(0, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals("未登录", text(screen, R.id.nc_tv_icon));
		waitForEvents(screen, 10, "正在努力加载");
		// The next list request has neither token nor tokenKey.
		assertNull(lastListRequest().get("token"));
		assertNull(lastListRequest().get("tokenKey"));
	}

	@Test
	public void meTabLoadsTheUsersPageAndBackComesHomeThenAsksToLeave() throws Exception {
		installed(2, "zhnc_1.1");
		// Written before launch so the home starts signed in and the Me page URL carries the
		// token.
		AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "nc_user_info", SIGNED_IN);
		ZHNCMainActivity home = launch().get();
		waitForEvents(home.getWindow().getDecorView(), 10, "正在努力加载");

		home.findViewById(R.id.nc_rb_tab_me).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(NC + "publicEvent/main.mhtml?" + ZHANG, shadowOf(meWebView()).getLastLoadedUrl());
		// Inside the home the browser fragment hides its own title bar.
		assertEquals(View.GONE, FragmentBrowser.getInstance().getView().findViewById(R.id.titlebar).getVisibility());

		// The first back only returns from the Me tab to the first tab and checks its radio
		// button; the second asks whether to leave.
		home.onBackPressed();
		assertEquals(0, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
		assertTrue(((RadioButton) home.findViewById(R.id.nc_rb_tab_main)).isChecked());
		assertFalse(home.isFinishing());

		home.onBackPressed();
		Dialog leave = ShadowDialog.getLatestDialog();
		assertEquals("您确定要退出吗？", ((CustomDialog) leave).getMessage());
		leave.findViewById(R.id.button1).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void updateOfferedAsTheServerSays() throws Exception {
		// a build of a type whose skipped version is forced: "退出" leaves
		installed(1, "zhsq_3.1");
		ZHNCMainActivity home = launch().get();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		CustomDialog offer = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.find_new_version_forced_upgrade), offer.getMessage());
		assertEquals("退出", text(offer.getWindow().getDecorView(), R.id.button2));
		offer.findViewById(R.id.button2).performClick();
		assertTrue(home.isFinishing());

		// the newest version: nothing is said
		installed(2, "zhnc_1.1");
		// Clears the forced dialog of the first launch, so the later null check sees only dialogs
		// from the second home.
		ShadowDialog.reset();
		home = launch().get();
		waitForEvents(home.getWindow().getDecorView(), 10, "正在努力加载");
		// An extra second of looper time gives a late version check reply the chance to show a
		// dialog before asserting there is none.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(ShadowDialog.getLatestDialog());
	}

	private static WebView meWebView() {
		// FragmentBrowser is a singleton, so this finds the WebView of the Me page in whichever
		// home built it last.
		return (WebView) ((ViewGroup) FragmentBrowser.getInstance().getView().findViewById(R.id.webLayout)).getChildAt(0);
	}
}
