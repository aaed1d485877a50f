package cn.welravia.wisdom.city.utils.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The phone's position is set through Robolectric's LocationManager; the Baidu client stand-in
 * hands it over in BD-09, which LocationUtils converts back to WGS-84.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {

	// 南昌八一广场
	private static final double LAT = 28.6829, LON = 115.8581;
	// BD-09 back to WGS-84 is approximate (about 1 m)
	static final double NEAR = 5e-5;

	/**
	 * JUnit creates a new instance for each test method, so these fields and the two lists start
	 * out empty in every test.
	 */
	private Application app;
	private ShadowLocationManager phone;
	private final List<LocationPo> fixes = new ArrayList<LocationPo>();
	private final List<String> failures = new ArrayList<String>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		phone = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		phone.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		phone.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
	}

	@Test
	@Config(shadows = AddressGeocoder.class)
	public void oneFixWithAddressAndGpsFirst() {
		// The network provider is turned on with a fix, so the Baidu path finds a last known fix
		// and can answer at once.
		phone.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		phone.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, LAT, LON));

		LocationUtils.getLocationAddress(app, listener());
		idle(1);
		LocationPo baidu = fixes.get(0);
		assertEquals("BaiduMode", baidu.getLocMode());
		// 161 is BDLocation.TypeNetWorkLocation, because the only fix came from the network
		// provider.
		assertEquals(161, baidu.getLocType());
		// The fix was handed over in BD-09 and converted back, so it only has to match within
		// NEAR.
		assertEquals(LAT, baidu.getLatitude(), NEAR);
		assertEquals(LON, baidu.getLongitude(), NEAR);

		LocationUtils.getLocationPoint(app, listener());
		// The GPS fix is set only after the request starts, 0.001 degree north, so it cannot be
		// mistaken for the network fix.
		phone.simulateLocation(fix(LocationManager.GPS_PROVIDER, LAT + 0.001, LON));
		idle(1);
		LocationPo gps = fixes.get(1);
		assertEquals("GpsMode", gps.getLocMode());
		assertEquals(61, gps.getLocType());
		// The delta is 0: the test requires the GPS path to hand over the coordinates unconverted.
		assertEquals(LAT + 0.001, gps.getLatitude(), 0);
		assertEquals(LON, gps.getLongitude(), 0);
		assertTrue(failures.isEmpty());
	}

	@Test
	public void noFixReportsFailureAfterGpsAndBaiduTimeOut() {
		// No fix is ever set and network is off, so neither GPS nor Baidu can answer.
		LocationUtils.getLocationPoint(app, listener());
		idle(14);
		// At 14 s nothing may have failed yet; one failure must come by 34 s.
		assertTrue(failures.isEmpty());
		idle(20);
		// Exactly one failure: a second report from the other source would make the list longer.
		assertEquals(Collections.singletonList("fail"), failures);
		assertTrue(fixes.isEmpty());
	}

	@Test
	public void trackRepeatsUntilStopped() {
		// The fix is set before the track starts, so the first answer comes at 0 s.
		phone.simulateLocation(fix(LocationManager.GPS_PROVIDER, LAT, LON));
		LocationUtils.getLocationTrack(app, listener());
		idle(11);
		assertEquals(3, fixes.size()); // at 0, 5 and 10 s
		assertEquals(LON, fixes.get(2).getLongitude(), NEAR);
		LocationUtils.stopLocationTrack();
		// 20 more seconds would bring 4 more answers at 5 s each if stopping had not worked.
		idle(20);
		assertEquals(3, fixes.size());

		fixes.clear();
		LocationUtils.getGPSLocationTrack(app, listener());
		phone.simulateLocation(fix(LocationManager.GPS_PROVIDER, LAT, LON));
		// The GPS track gets its first fix right after the call; after 6 s a second, moved fix
		// follows.
		idle(6);
		phone.simulateLocation(fix(LocationManager.GPS_PROVIDER, LAT + 0.001, LON));
		idle(1);
		// Two fixes in 7 s: the test requires exactly one answer per simulated fix, with none
		// repeated in between.
		assertEquals(2, fixes.size());
		assertEquals("GpsMode", fixes.get(1).getLocMode());
		assertEquals(LAT + 0.001, fixes.get(1).getLatitude(), 0);
	}

	private LocationUtils.MyLocationListener listener() {
		// Each call makes a new listener that writes into the test's shared lists; onFail records
		// only the word "fail" and drops the LocationPo it receives.
		return new LocationUtils.MyLocationListener() {
			@Override
			public void onSuccess(LocationPo locationPo) {
				fixes.add(locationPo);
			}

			@Override
			public void onFail(LocationPo locationPo) {
				failures.add("fail");
			}
		};
	}

	static Location fix(String provider, double lat, double lon) {
		// Time, elapsed realtime and accuracy are all set, which Android requires of a complete
		// Location; the time also lets a later fix count as newer.
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	private static void idle(int seconds) {
		// Advances Robolectric's clock by whole seconds and runs the tasks due, instantly in real
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** A geocoder that knows the address of the test's position. */
	@Implements(Geocoder.class)
	public static class AddressGeocoder {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setAddressLine(0, "江西省南昌市东湖区八一大道");
			return Collections.singletonList(address);
		}
	}
}
