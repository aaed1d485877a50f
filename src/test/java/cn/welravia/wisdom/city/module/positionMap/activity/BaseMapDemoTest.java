/*
 * Runs the map demo screen in Robolectric and checks five things: it places ten markers, a
 * marker's info window offers a track button, the marker walks a ten-point track on the main
 * thread, the custom map style switch works, and start extras set the centre and zoom. The map
 * objects expose overlays, mapStatus and infoWindow as fields, so assertions read them directly.
 * Positions are compared with same and assertPoints from PersonMapActivityTest.
 */
package cn.welravia.wisdom.city.module.positionMap.activity;

import static cn.welravia.wisdom.city.module.HomeTestSupport.waitUntil;
import static cn.welravia.wisdom.city.module.positionMap.activity.PersonMapActivityTest.assertPoints;
import static cn.welravia.wisdom.city.module.positionMap.activity.PersonMapActivityTest.same;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BaseMapDemoTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		Application app = RuntimeEnvironment.getApplication();
		AppContextUtil.setValue(app, "model", "0");
		ServiceUrlConfig.initModel(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void showsItsPeopleAMarkersWindowItsTrackAndTheStyleSwitch() throws Exception {
		ActivityController<BaseMapDemo> controller = Robolectric.buildActivity(BaseMapDemo.class).setup();
		// The content view's first child holds the MapView at index 0 and the style RadioGroup at
		// index 1.
		ViewGroup layout = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		BaiduMap map = ((MapView) layout.getChildAt(0)).getMap();

		// 十个模拟人员，每个相隔0.01
		assertEquals(10, map.overlays.size());
		Marker third = (Marker) map.overlays.get(2);
		// The third marker is at index 2, so its latitude is the base plus 2 × 0.01, while its
		// longitude stays at the base.
		LatLng start = new LatLng(26.081001469 + 2 * 0.01, 119.3029118337);
		assertTrue(same(start, third.getPosition()));
		// With no extras the map centres on the base point rounded to six decimals; same allows
		// only 1e-9, so the target must equal these rounded values.
		assertTrue(same(new LatLng(26.081001, 119.302911), map.mapStatus.target));

		assertTrue(map.tap(third));
		assertTrue(same(start, map.infoWindow.position));
		Button button = (Button) map.infoWindow.view;
		assertEquals("查看轨迹", button.getText().toString());

		// 轨迹十个点，每点0.001；标记走完后回到起点
		List<LatLng> track = new ArrayList<LatLng>();
		// Ten expected points, each 0.001 further in both latitude and longitude; point 0 is the
		// start itself.
		for (int j = 0; j < 10; j++) {
			track.add(new LatLng(start.latitude + j * 0.001, start.longitude + j * 0.001));
		}
		button.performClick();
		// Clicking the button closes the info window and adds the track as the newest overlay.
		assertNull(map.infoWindow);
		Overlay line = map.overlays.get(map.overlays.size() - 1);
		assertPoints(track, ((Polyline) line).points);
		// 主线程的消息逐条处理，每次移动都看得到（最后一点和回到起点几乎同时到）
		List<LatLng> seen = new ArrayList<LatLng>(Arrays.asList(third.getPosition()));
		// Runs one main-looper task at a time and records each position change, for up to 15
		// seconds of real time. Eleven distinct positions are expected: the start, track points 1
		// to 9 (point 0 is no move), and the return to the start.
		long end = System.currentTimeMillis() + 15000;
		while (seen.size() < 11 && System.currentTimeMillis() < end) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			if (!same(seen.get(seen.size() - 1), third.getPosition())) {
				seen.add(third.getPosition());
			}
		}
		assertEquals(11, seen.size());
		assertPoints(track.subList(1, 10), seen.subList(1, 10));
		assertTrue(same(start, seen.get(10)));

		// 再看一次：标记只在主线程上移动，主线程不处理消息时它留在起点
		map.tap(third);
		((Button) map.infoWindow.view).performClick();
		// The marker must stay at the start while the main looper is not run, which shows that its
		// moves are posted to the main thread.
		Thread.sleep(1000);
		assertTrue("moved off the main thread", same(start, third.getPosition()));
		// waitUntil then lets the second run finish: playState goes false and the marker is back
		// at the start.
		waitUntil(() -> !controller.get().playState && same(start, third.getPosition()));

		// 个性化地图开关
		RadioGroup group = (RadioGroup) layout.getChildAt(1);
		// mapCustomEnable is a static MapView flag. The first radio button sets it, the second
		// clears it, and destroying the activity clears it again.
		assertTrue(MapView.mapCustomEnable);
		group.getChildAt(1).performClick();
		assertFalse(MapView.mapCustomEnable);
		group.getChildAt(0).performClick();
		assertTrue(MapView.mapCustomEnable);
		controller.pause().stop().destroy();
		assertFalse(MapView.mapCustomEnable);
	}

	@Test
	public void opensAtThePointAndLevelItIsGiven() {
		// y is the latitude, x the longitude, and level the zoom the screen opens with.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseMapDemo.class)
				.putExtra("y", 28.6829).putExtra("x", 115.8581).putExtra("level", 17f);
		BaseMapDemo demo = Robolectric.buildActivity(BaseMapDemo.class, intent).setup().get();
		MapStatus status = ((MapView) ((ViewGroup) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getMap().mapStatus;
		assertTrue(same(new LatLng(28.6829, 115.8581), status.target));
		assertEquals(17f, status.zoom, 0f);
	}
}
