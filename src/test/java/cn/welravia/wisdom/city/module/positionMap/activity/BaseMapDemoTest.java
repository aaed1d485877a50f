package cn.welravia.wisdom.city.module.positionMap.activity;

import static cn.welravia.wisdom.city.module.HomeTestSupport.waitUntil;
import static cn.welravia.wisdom.city.module.positionMap.activity.PersonMapActivityTest.assertPoints;
import static cn.welravia.wisdom.city.module.positionMap.activity.PersonMapActivityTest.same;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.baidu.mapapi.map.BaiduMap;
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
	public void showsItsPeopleAMarkersWindowItsTrackAndTheStyleSwitch() {
		ActivityController<BaseMapDemo> controller = Robolectric.buildActivity(BaseMapDemo.class).setup();
		ViewGroup layout = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		BaiduMap map = ((MapView) layout.getChildAt(0)).getMap();

		// 十个模拟人员，每个相隔0.01
		assertEquals(10, map.overlays.size());
		Marker third = (Marker) map.overlays.get(2);
		LatLng start = new LatLng(26.081001469 + 2 * 0.01, 119.3029118337);
		assertTrue(same(start, third.getPosition()));
		assertTrue(same(new LatLng(26.081001469, 119.3029118337), map.mapStatus.target));

		assertTrue(map.tap(third));
		assertTrue(same(start, map.infoWindow.position));
		Button button = (Button) map.infoWindow.view;
		assertEquals("查看轨迹", button.getText().toString());

		// 轨迹十个点，每点0.001；标记走完后回到起点
		List<LatLng> track = new ArrayList<LatLng>();
		for (int j = 0; j < 10; j++) {
			track.add(new LatLng(start.latitude + j * 0.001, start.longitude + j * 0.001));
		}
		button.performClick();
		assertNull(map.infoWindow);
		Overlay line = map.overlays.get(map.overlays.size() - 1);
		assertPoints(track, ((Polyline) line).points);
		List<LatLng> seen = new ArrayList<LatLng>(Arrays.asList(third.getPosition()));
		waitUntil(() -> {
			if (!same(seen.get(seen.size() - 1), third.getPosition())) {
				seen.add(third.getPosition());
			}
			return seen.size() == 11;
		});
		assertPoints(track.subList(1, 10), seen.subList(1, 10));
		assertTrue(same(start, seen.get(10)));

		// 个性化地图开关
		RadioGroup group = (RadioGroup) layout.getChildAt(1);
		assertTrue(MapView.mapCustomEnable);
		group.getChildAt(1).performClick();
		assertFalse(MapView.mapCustomEnable);
		group.getChildAt(0).performClick();
		assertTrue(MapView.mapCustomEnable);
		controller.pause().stop().destroy();
		assertFalse(MapView.mapCustomEnable);
	}
}
