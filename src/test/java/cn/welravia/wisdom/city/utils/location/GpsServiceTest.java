/*
 * Runs GpsService under Robolectric with a simulated GPS fix and a local backend server, and
 * checks that the points it collects reach the server and leave DegreeTable. setUp starts the
 * server and stores the user, task and upload URL through AppContextUtil before the service is
 * created. Each test moves the main looper's clock with idle, which costs no real time, and then
 * polls the server in real time through waitForPoints and waitForAnswer, because what arrives
 * outside the looper's clock is not bound to it. Each test starts a server and ends by stopping it
 * in tearDown.
 */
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
		// The system property must be set; without it parseInt(null) throws NumberFormatException
		// and no test runs.
		server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		app = RuntimeEnvironment.getApplication();
		AppContextUtil.setValue(app, "userId", "u1001");
		AppContextUtil.setValue(app, "ctaskId", "T2025001");
		AppContextUtil.setValue(app, "serverUrl", "http://app.beta.community.example" + Tracks.TRACK_UPLOAD_PATH);
	}

	@After
	public void tearDown() {
		// Every setUp starts a server on the same port, so each test has to stop its own.
		server.stop();
	}

	@Test
	public void uploadsTaskPointsUntilTheServerSaysStop() throws Exception {
		// The service is created with GPS already on and a fix already set, so points can be taken
		// from the first tick.
		ServiceController<GpsService> service = startService();

		// points every 5 s, the upload after 20 s; a point taken while it is on its way goes with the next
		idle(Duration.ofSeconds(20));
		// The 20 s at one point each 5 s give the 4 points of the first upload; the extra 5 s add
		// a point that must not show up yet.
		idle(Duration.ofSeconds(5));
		// Waits in real time until the server holds 4 points or 10 s pass; a timeout shows up as a
		// wrong count below.
		List<Map<String, String>> kept = waitForPoints(4);
		assertEquals(4, kept.size());
		assertEquals("T2025001", kept.get(0).get("ctaskId"));
		// Compared within NEAR (5e-5 degrees), the tolerance LocationUtilsTest uses for converted
		// fixes, not exactly.
		assertEquals(115.8581, Double.parseDouble(kept.get(0).get("longitude")), LocationUtilsTest.NEAR);
		// Lets the server's answer to the first upload run on the main looper before the clock
		// moves on.
		waitForAnswer();
		idle(Duration.ofSeconds(15));
		// The clock now stands at 40 s since the start: at one point each 5 s that is 8 points
		// over two uploads.
		assertEquals(8, waitForPoints(8).size());

		// the task ends: its next upload is answered stop, and collecting stops
		AppContextUtil.setValue(app, "ctaskId", "T2025002");
		// Moves the clock on to the next upload, the first one sent under the new task id.
		idle(Duration.ofSeconds(20));
		long end = System.currentTimeMillis() + 10000;
		// Polls for up to 10 s of real time until the service has removed its listener from the
		// shadow LocationManager, letting arriving answers run each round.
		while (!phone().getLocationUpdateListeners().isEmpty() && System.currentTimeMillis() < end) {
			waitForAnswer();
		}
		// Another 30 s would yield 6 more points if collecting had gone on; the asserts then check
		// that nothing is left cached and that the server still holds only 8.
		idle(Duration.ofSeconds(30));
		assertTrue(new DegreeTable(app).query().isEmpty());
		assertEquals(8, Tracks.points(server, "u1001").size());
		service.destroy();
	}

	@Test
	public void stoppingUploadsThePointsNotYetSent() throws Exception {
		ServiceController<GpsService> service = startService();
		// After 10 s some points are cached, but no upload has happened yet, since that comes only
		// at 20 s.
		idle(Duration.ofSeconds(10));
		// The cached rows are the points not yet sent; destroying the service must upload every
		// one of them.
		int cached = new DegreeTable(app).query().size();
		assertTrue(cached > 0);
		service.destroy();
		// The server must end up with exactly the cached count, neither fewer nor any duplicates.
		assertEquals(cached, waitForPoints(cached).size());
	}

	private ServiceController<GpsService> startService() {
		phone().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Uses LocationUtilsTest.fix, so the point's longitude is the 115.8581 that the first test
		// compares.
		phone().simulateLocation(LocationUtilsTest.fix(LocationManager.GPS_PROVIDER, 28.6829, 115.8581));
		return Robolectric.buildService(GpsService.class).create();
	}

	private ShadowLocationManager phone() {
		// shadowOf returns the shadow of the same system LocationManager on every call, so changes
		// made through phone() persist for the test.
		return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	}

	/**
	 * Returns as soon as the server holds count points, or whatever it holds after 10 s of real
	 * time.
	 */
	private List<Map<String, String>> waitForPoints(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (Tracks.points(server, "u1001").size() < count && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		return Tracks.points(server, "u1001");
	}

	/** Lets an answer on its way arrive: the main looper runs for a second of real time. */
	private static void waitForAnswer() throws InterruptedException {
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			// idle runs only the tasks already due, without moving the clock, so an answer posted
			// from another thread is run here.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static void idle(Duration duration) {
		// idleFor advances Robolectric's clock by the whole duration and runs every task due
		// within it, instantly in real time.
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}
}
