/*
 * Tests the YANSHI home activity for a user signed in through login from the shared support. Every
 * test builds the activity into the controller field and idles the main looper so posted fragment
 * and page setup has run; tearDown then pauses, stops and destroys that controller before stopping
 * the backend, so each test must assign controller. The checks cover the four pages and tabs, the
 * empty organisation chooser, resetting the pager's fragments, and a menu that opens a page for
 * the signed-in user.
 */
package cn.welravia.wisdom.city.module.yanshimain.activity;

import static cn.welravia.wisdom.city.module.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.module.frame.fragment.FragmentBrowser;
import cn.welravia.wisdom.city.module.yanshimain.fragment.FragmentIndex;
import cn.welravia.wisdom.city.module.yanshimain.fragment.FragmentMine;
import cn.welravia.wisdom.city.module.yanshimain.fragment.FragmentPlatform;
import cn.welravia.wisdom.city.tools.adapter.FragmentAdapter;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class YANSHIMainActivityTest {

	private BackendServer server;
	private ActivityController<YANSHIMainActivity> controller;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
	}

	@After
	public void tearDown() {
		try {
			// The finally stops the backend even if the lifecycle calls throw, freeing the proxy
			// port for the next test.
			controller.pause().stop().destroy();
		} finally {
			server.stop();
		}
	}

	@Test
	public void opensWithFourPagesAndTabsAndBackAsksToLeave() {
		login(DONGHU);
		controller = Robolectric.buildActivity(YANSHIMainActivity.class).setup();
		// Runs the tasks posted during setup, so the fragments have views before checkPages reads
		// them.
		shadowOf(Looper.getMainLooper()).idle();
		checkPages(controller.get());
	}

	@Test
	public void noOrgsLeaveTheChooserItsCloseButton() {
		// Logged in without arguments, which leaves the chooser with no organisations to offer.
		login();
		controller = Robolectric.buildActivity(YANSHIMainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		closeEmptyOrgChooser();
	}

	@Test
	public void thePagerTakesTheSamePagesAgain() {
		login(DONGHU);
		controller = Robolectric.buildActivity(YANSHIMainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.viewPager);
		// The four pages are singletons, so this list holds the very fragments the pager already
		// shows.
		ArrayList<Fragment> pages = new ArrayList<Fragment>(Arrays.<Fragment>asList(FragmentIndex.getInstance(),
				FragmentPlatform.getInstance(), FragmentBrowser.getInstance(), FragmentMine.getInstance()));
		((FragmentAdapter) pager.getAdapter()).setFragments(pages);
		((FragmentAdapter) pager.getAdapter()).setFragments(pages);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, pager.getChildCount());
		assertTrue(FragmentMine.getInstance().isResumed());
	}

	@Test
	public void theSuiBianMenuOpensItsPageForTheUserLoggedIn() {
		Application app = login(DONGHU);
		controller = Robolectric.buildActivity(YANSHIMainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		GridView menu3 = (GridView) FragmentPlatform.getInstance().getView().findViewById(R.id.menu3);
		// Item 2 of menu3 opens a browser page whose URL carries the signed-in user's name, org
		// code and token as query parameters.
		menu3.performItemClick(menu3.getChildAt(2), 2, 2);
		assertEquals("http://app.beta.community.example/zhsq/hCIndex/index.jhtml?url=/wap/newApp/createNotice.jhtml"
				+ "&userName=13870001001&userOrgCode=360102&tokenKey=tk-zhangwei-1001",
				shadowOf(app).getNextStartedActivity().getStringExtra("url"));
	}
}
