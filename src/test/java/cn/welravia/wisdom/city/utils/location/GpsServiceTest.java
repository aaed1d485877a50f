package cn.welravia.wisdom.city.utils.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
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
import cn.welravia.wisdom.city.db.DegreeTable;
import stubs.backend.BackendServer;
import stubs.backend.Tracks;

/**
 * The track task service of YanPingGZ, as a page's openGpsService leaves it: user, task and
 * upload URL stored.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsServiceTest {

	private BackendServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		app = RuntimeEnvironment.getApplication();
		AppContextUtil.setValue(app, "userId", "u1001");
		AppContextUtil.setValue(app, "ctaskId", "T2025001");
		AppContextUtil.setValue(app, "serverUrl", "http://app.beta.community.example" + Tracks.TRACK_UPLOAD_PATH);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void uploadsTaskPointsUntilTheServerSaysStop() throws Exception {
		ShadowLocationManager phone = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		phone.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		phone.simulateLocation(LocationUtilsTest.fix(LocationManager.GPS_PROVIDER, 28.6829, 115.8581));
		ServiceController<GpsService> service = Robolectric.buildService(GpsService.class).create();

		// points every 5 s, the upload after 20 s
		idle(Duration.ofSeconds(20));
		List<Map<String, String>> kept = waitForPoints(4);
		assertEquals(4, kept.size());
		assertEquals("T2025001", kept.get(0).get("ctaskId"));
		assertEquals(115.8581, Double.parseDouble(kept.get(0).get("longitude")), LocationUtilsTest.NEAR);
		// the app has the answer (it empties the table) before the task changes
		waitForEmptyTable();

		// the task ends: its next upload is answered stop, and collecting stops
		AppContextUtil.setValue(app, "ctaskId", "T2025002");
		idle(Duration.ofSeconds(20));
		waitForEmptyTable();
		idle(Duration.ofSeconds(30));
		assertTrue(new DegreeTable(app).query().isEmpty());
		assertEquals(4, Tracks.points(server, "u1001").size());
		service.destroy();
	}

	private List<Map<String, String>> waitForPoints(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (Tracks.points(server, "u1001").size() < count && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		return Tracks.points(server, "u1001");
	}

	private void waitForEmptyTable() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!new DegreeTable(app).query().isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static void idle(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}
}
