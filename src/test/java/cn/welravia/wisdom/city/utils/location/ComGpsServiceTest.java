/*
 * Runs ComGpsService as LocationUtils starts it, with GPS on and network off. It checks the
 * backend's stored track for u1001: a point is collected each minute and all five are uploaded.
 * Once the server stops and the service is destroyed, the point whose upload failed stays in
 * DegreeTable and no more are collected. Looper time is advanced with idleFor, but uploads finish
 * in real time, so the helpers poll the clock.
 */
package cn.welravia.wisdom.city.utils.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.db.DegreeTable;
import stubs.backend.BackendServer;
import stubs.backend.Tracks;

@RunWith(RobolectricTestRunner.class)
public class ComGpsServiceTest {

	private BackendServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		app = RuntimeEnvironment.getApplication();
		// 测试环境，已登录
		AppContextUtil.setValue(app, "model", "0");
		// initModel runs after model is set, so the service URLs follow that mode.
		ServiceUrlConfig.initModel(app);
		// userId keys the track that Tracks.points reads back.
		AppContextUtil.setValue(app, "userId", "u1001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void collectsEveryMinuteUploadsEveryFiveAndStopsWhenStopped() throws Exception {
		ShadowLocationManager phone = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		phone.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		phone.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		LocationUtils.startLocationTrackService(app, false);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ComGpsService.class.getName(), started.getComponent().getClassName());
		// The intent LocationUtils started is the one the service is built from; startCommand gets
		// flags 0 and start id 1.
		ServiceController<ComGpsService> service = Robolectric.buildService(ComGpsService.class, started).create().startCommand(0, 1);

		// the first point is a GPS fix; later ones time out on GPS and come from the Baidu client
		phone.simulateLocation(LocationUtilsTest.fix(LocationManager.GPS_PROVIDER, 28.6829, 115.8581));
		idle(Duration.ofMinutes(5));
		List<Map<String, String>> kept = waitForPoints(5);
		// All five points reached the server and the table is empty, so uploaded points are not
		// kept locally.
		assertEquals(5, kept.size());
		assertEquals("115.8581", kept.get(0).get("longitude"));
		assertEquals("28.6829", kept.get(0).get("dimension"));
		// Later points come from the other source, so only closeness within LocationUtilsTest.NEAR
		// is checked.
		assertEquals(28.6829, Double.parseDouble(kept.get(4).get("dimension")), LocationUtilsTest.NEAR);
		assertTrue(new DegreeTable(app).query().isEmpty());

		// the server is gone: the last upload fails and its point stays; nothing more is collected
		idle(Duration.ofSeconds(30));
		server.stop();
		service.destroy();
		// Waits until the failed upload's point has been written back to the table.
		waitForRows(1);
		// Three more minutes with the service destroyed still leave one row, so collection has
		// stopped.
		idle(Duration.ofMinutes(3));
		assertEquals(1, new DegreeTable(app).query().size());
		// The server still holds only the five earlier points.
		assertEquals(5, Tracks.points(server, "u1001").size());
	}

	/**
	 * Polls every 10 ms for up to 10 s of real time and returns whatever the server holds then, so
	 * the caller checks the count.
	 */
	private List<Map<String, String>> waitForPoints(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (Tracks.points(server, "u1001").size() < count && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		return Tracks.points(server, "u1001");
	}

	/**
	 * Each round also idles the main looper, so callbacks posted by the upload run. On timeout it
	 * returns without failing.
	 */
	private void waitForRows(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (new DegreeTable(app).query().size() < count && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static void idle(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}
}
