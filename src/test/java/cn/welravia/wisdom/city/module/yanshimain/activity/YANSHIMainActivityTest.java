package cn.welravia.wisdom.city.module.yanshimain.activity;

import static cn.welravia.wisdom.city.module.HomeTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
			controller.pause().stop().destroy();
		} finally {
			server.stop();
		}
	}

	@Test
	public void opensWithFourPagesAndTabsAndBackAsksToLeave() {
		login(DONGHU);
		controller = Robolectric.buildActivity(YANSHIMainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		checkPages(controller.get());
	}
}
