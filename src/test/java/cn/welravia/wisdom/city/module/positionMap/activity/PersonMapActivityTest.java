/*
 * Exercises the person-position map in Robolectric against the stub backend. It covers markers for
 * one organisation's people, name search, and marker taps that open either a person dialog or a
 * list of people sharing a point. It also covers track playback with its speed, pause, replay,
 * jump-to-end and close controls. setUp stores the organisation code, builds the activity and
 * waits for the markers, which load asynchronously. Tests then drive views and read the map's
 * overlays, the activity's parallel listBo and listMarker, dialogs and toasts. Playback advances
 * through main-thread messages, so tests wait with waitUntil or idleFor, and tearDown closes the
 * player before stopping the stub.
 */
package cn.welravia.wisdom.city.module.positionMap.activity;

import static cn.welravia.wisdom.city.module.HomeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.positionMap.po.PersonInfoBo;
import cn.welravia.wisdom.city.utils.location.Gps;
import cn.welravia.wisdom.city.utils.location.PositionUtil;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PersonMapActivityTest {

	// 种子数据（positions.json）中机构360102的人员最后位置，WGS-84
	static final LatLng ZHANGWEI = bd(28.6900, 115.8700);
	/**
	 * Every expected point is a seed WGS-84 value converted to BD-09 by bd; SHARED is the one
	 * point that two people share.
	 */
	static final LatLng SHARED = bd(28.6750, 115.8950); // 李秀英、王芳
	static final LatLng ZHANGJIANGUO = bd(28.6950, 115.8400);
	// 张伟 2025-06-01 08:00 至 08:20 的轨迹
	static final List<LatLng> TRACK = Arrays.asList(bd(28.6829, 115.8581), bd(28.6841, 115.8602),
			bd(28.6856, 115.8625), bd(28.6870, 115.8649), bd(28.6885, 115.8670));

	private BackendServer server;
	/**
	 * The activity, its MapView and its map are rebuilt in setUp for each test.
	 */
	private PersonMapActivity activity;
	private MapView mapView;
	private BaiduMap map;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		Application app = RuntimeEnvironment.getApplication();
		AppContextUtil.setValue(app, "model", "0");
		// Only people with this organisation code are expected on the map.
		AppContextUtil.setValue(app, "userOrgCode", "360102");
		ServiceUrlConfig.initModel(app);
		activity = Robolectric.buildActivity(PersonMapActivity.class).setup().get();
		mapView = (MapView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		map = mapView.getMap();
		// Markers arrive after the stub replies; reaching three means the load is done.
		waitUntil(() -> markers().size() == 3);
	}

	@After
	public void tearDown() {
		activity.closePlayerDialog(); // 停下还在播放的轨迹
		server.stop();
	}

	@Test
	public void opensWithAMarkerPerPersonAndOneForPeopleAtOnePoint() {
		// 刘洋从未定位，陈静不在本机构；李秀英与王芳在同一点
		assertEquals(3, markers().size());
		// A single-person marker keeps getList_repeat null; only the shared point's marker carries
		// both people, in the asserted order.
		assertNull(person(markerAt(ZHANGWEI)).getList_repeat());
		assertNull(person(markerAt(ZHANGJIANGUO)).getList_repeat());
		List<PersonInfoBo> atShared = person(markerAt(SHARED)).getList_repeat();
		assertEquals(2, atShared.size());
		assertEquals("王芳", atShared.get(0).getRealName());
		assertEquals("李秀英", atShared.get(1).getRealName());
	}

	@Test
	public void searchRecentresOnThePeopleFoundOrSaysNoMatch() {
		// A match replaces all markers with the people found and recentres the map on them. A name
		// matching nobody leaves no markers and shows a toast instead.
		search("张建国");
		waitUntil(() -> markers().size() == 1 && same(ZHANGJIANGUO, markers().get(0).getPosition()));
		assertTrue(same(ZHANGJIANGUO, map.mapStatus.target));

		search("赵");
		waitUntil(() -> "没有该人员信息!".equals(toast()));
		assertTrue(markers().isEmpty());
	}

	@Test
	public void tappingAMarkerOpensThePersonOrTheListOfThoseThere() {
		// tap returns true when the marker's click is handled; a single person opens a dialog that
		// shows the name.
		assertTrue(map.tap(markerAt(ZHANGJIANGUO)));
		assertEquals("姓名：张建国", text(ShadowDialog.getLatestDialog(), R.id.map_tv_name));
		ShadowDialog.getLatestDialog().dismiss();

		map.tap(markerAt(SHARED));
		// A shared point instead adds one list view to the MapView, anchored at that point through
		// MapViewLayoutParams.
		View list = mapView.getChildAt(0);
		assertEquals(1, mapView.getChildCount());
		assertTrue(same(SHARED, ((MapViewLayoutParams) list.getLayoutParams()).position));
		ListView lv = (ListView) list.findViewById(R.id.map_person_lv);
		assertEquals("李秀英", text(lv.getAdapter().getView(1, null, lv), R.id.map_tv_name));
		// Choosing row 1 opens that person's dialog and removes the list from the map.
		lv.performItemClick(null, 1, 1);
		assertEquals("姓名：李秀英", text(ShadowDialog.getLatestDialog(), R.id.map_tv_name));
		assertEquals(0, mapView.getChildCount());
	}

	@Test
	public void playsTheTrackPointByPointWithItsTimes() {
		// The range ends ten minutes after the track's last point, so the whole five-point track
		// comes back.
		Marker moving = playTrack("2025-06-01 08:30");
		// While playing, only the moving marker stays on the map, and the track is drawn as a
		// polyline.
		assertEquals(1, markers().size());
		assertPoints(TRACK, ((Polyline) polyline()).points);
		assertEquals("2025-06-01 08:00:00", text(activity.view_player, R.id.map_play_tv_start_time));
		assertEquals("2025-06-01 08:20:00", text(activity.view_player, R.id.map_play_tv_end_time));

		// 加速到每点100毫秒为止，再减速一档
		for (int i = 0; i < 7; i++) {
			// Seven faster clicks reach 100 ms per point. An eighth is refused as already fastest,
			// and one slower click then gives 200 ms.
			click(R.id.map_play_tv_speed);
		}
		assertEquals("当前速度:100毫秒", toast());
		click(R.id.map_play_tv_speed);
		assertEquals("已经是最快的了!", toast());
		click(R.id.map_play_tv_speed_back);
		assertEquals("当前速度:200毫秒", toast());

		// The polling lambda records each new marker position, with the time label at that moment,
		// until playState returns to CODE_CREATE when playback ends.
		List<LatLng> seen = new ArrayList<LatLng>(Arrays.asList(moving.getPosition()));
		List<String> times = new ArrayList<String>();
		waitUntil(() -> {
			if (!same(seen.get(seen.size() - 1), moving.getPosition())) {
				seen.add(moving.getPosition());
				times.add(text(activity.view_player, R.id.map_play_tv_now_time));
			}
			return activity.playState == activity.CODE_CREATE;
		});
		// The marker starts at the person's last position and then visits the five track points.
		// Their labels step five minutes apart, and the seek bar ends at its maximum.
		assertTrue(same(ZHANGWEI, seen.get(0)));
		assertPoints(TRACK, seen.subList(1, seen.size()));
		assertEquals(Arrays.asList("2025-06-01 08:00:00", "2025-06-01 08:05:00", "2025-06-01 08:10:00",
				"2025-06-01 08:15:00", "2025-06-01 08:20:00"), times);
		SeekBar bar = (SeekBar) activity.view_player.findViewById(R.id.map_play_sb_player);
		assertEquals(bar.getMax(), bar.getProgress());
	}

	@Test
	public void pausesResumesReplaysJumpsToTheEndAndCloses() {
		// At the fastest speed the test waits until the second point's time is shown, then pauses.
		Marker moving = playTrack("2025-06-01 08:30");
		for (int i = 0; i < 7; i++) {
			click(R.id.map_play_tv_speed);
		}
		waitUntil(() -> "2025-06-01 08:05:00".equals(text(activity.view_player, R.id.map_play_tv_now_time)));
		click(R.id.map_play_tv_pause);
		// Pausing swaps the button image to the play drawable; resuming swaps it back to pause.
		assertEquals(R.drawable.map_play, shadowOf(((ImageView) activity.findViewById(R.id.map_play_tv_pause)).getDrawable()).getCreatedFromResId());
		// 100 ms lets any step already under way finish. After 500 ms more, the label and the very
		// same position object are unchanged, so nothing moved.
		idleFor(100);
		String pausedAt = text(activity.view_player, R.id.map_play_tv_now_time);
		LatLng pausedPoint = moving.getPosition();
		idleFor(500);
		assertEquals(pausedAt, text(activity.view_player, R.id.map_play_tv_now_time));
		assertSame(pausedPoint, moving.getPosition());

		// 继续：从暂停处播到终点
		click(R.id.map_play_tv_pause);
		assertEquals(R.drawable.map_pause, shadowOf(((ImageView) activity.findViewById(R.id.map_play_tv_pause)).getDrawable()).getCreatedFromResId());
		waitUntil(() -> activity.playState == activity.CODE_CREATE);
		assertEquals("2025-06-01 08:20:00", text(activity.view_player, R.id.map_play_tv_now_time));

		// 重播从头开始，速度回到最慢；直接到终点
		click(R.id.map_play_tv_replay);
		// Replay clears the time label and resets the speed to the slowest, so slowing further is
		// refused. The end button then puts the marker on the last track point.
		assertEquals("", text(activity.view_player, R.id.map_play_tv_now_time));
		click(R.id.map_play_tv_speed_back);
		assertEquals("已经是最慢的了!", toast());
		click(R.id.map_play_tv_end_location);
		idleFor(100);
		assertEquals("2025-06-01 08:20:00", text(activity.view_player, R.id.map_play_tv_now_time));
		assertTrue(same(TRACK.get(4), moving.getPosition()));

		// 关闭：轨迹消失，所有人员回到地图上
		click(R.id.map_play_tv_close);
		// Close hides the player, removes the polyline and brings back a marker at each of the
		// three points; markerAt throws if any of them is missing.
		assertEquals(View.GONE, activity.view_player.getVisibility());
		assertNull(polyline());
		markerAt(ZHANGWEI);
		markerAt(SHARED);
		markerAt(ZHANGJIANGUO);

		// 再播放另一人（李秀英，两个点）的轨迹：第一个点出来前暂停又继续，播完点标记打开的是她那一处的人员
		map.tap(markerAt(SHARED));
		// Row 1 of the shared point's list is the person whose two-point track plays next.
		ListView lv = (ListView) mapView.getChildAt(0).findViewById(R.id.map_person_lv);
		lv.performItemClick(null, 1, 1);
		moving = query(ShadowDialog.getLatestDialog(), "2025-06-01 08:00", "2025-06-01 18:00");
		// Pausing and resuming before the first point appears must still let playback run to the
		// end.
		click(R.id.map_play_tv_pause);
		click(R.id.map_play_tv_pause);
		waitUntil(() -> activity.playState == activity.CODE_CREATE);
		assertEquals("2025-06-01 17:30:00", text(activity.view_player, R.id.map_play_tv_now_time));
		// The moving marker finishes on the shared point, so tapping it opens the list of people
		// there rather than one person's dialog.
		map.tap(moving);
		assertEquals("the list of those at the marker", 1, mapView.getChildCount());
		lv = (ListView) mapView.getChildAt(0).findViewById(R.id.map_person_lv);
		assertEquals("李秀英", text(lv.getAdapter().getView(1, null, lv), R.id.map_tv_name));

		// 关闭：每个位置仍只有一个标记，点哪个都能打开
		click(R.id.map_play_tv_close);
		// Three markers after close means the moving marker was not left behind as a duplicate,
		// and every marker must still respond to a tap.
		assertEquals(3, markers().size());
		for (Marker marker : markers()) {
			assertTrue(map.tap(marker));
		}
	}

	@Test
	public void aRangeWithFewerThanTwoPointsDrawsNoTrack() {
		// A range with fewer than two positions shows a toast and leaves the map as it was: no
		// player, no polyline, and all three markers.
		map.tap(markerAt(ZHANGWEI));
		Dialog info = ShadowDialog.getLatestDialog();
		pickTime(info, R.id.map_person_btn_start_time, "2025-06-02 00:00");
		pickTime(info, R.id.map_person_btn_end_time, "2025-06-02 23:59");
		info.findViewById(R.id.map_person_btn_query).performClick();
		waitUntil(() -> "该时段没有定位信息!".equals(toast()));
		assertEquals(View.GONE, activity.view_player.getVisibility());
		assertNull(polyline());
		assertEquals(3, markers().size());
	}

	// ---- helpers ----

	/** 点开张伟的标记，选2025-06-01 08:00到end的时段，查询轨迹，等播放器出现 */
	private Marker playTrack(String end) {
		map.tap(markerAt(ZHANGWEI));
		return query(ShadowDialog.getLatestDialog(), "2025-06-01 08:00", end);
	}

	/** 在人员对话框里选start到end的时段，查询轨迹，等播放器出现 */
	private Marker query(Dialog info, String start, String end) {
		pickTime(info, R.id.map_person_btn_start_time, start);
		pickTime(info, R.id.map_person_btn_end_time, end);
		info.findViewById(R.id.map_person_btn_query).performClick();
		waitUntil(() -> activity.view_player.getVisibility() == View.VISIBLE);
		// After a query the moving marker is the only marker left, so index 0 is that marker.
		return markers().get(0);
	}

	private static void pickTime(Dialog info, int buttonId, String time) {
		info.findViewById(buttonId).performClick();
		// The picker is the latest AlertDialog. The time string is split by position as yyyy-MM-dd
		// HH:mm, with the month reduced by one because DatePicker months start at 0. After
		// confirming and idling the looper, the button must show the same string.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(Integer.parseInt(time.substring(0, 4)),
				Integer.parseInt(time.substring(5, 7)) - 1, Integer.parseInt(time.substring(8, 10)));
		TimePicker timePicker = (TimePicker) picker.findViewById(R.id.timepicker);
		timePicker.setHour(Integer.parseInt(time.substring(11, 13)));
		timePicker.setMinute(Integer.parseInt(time.substring(14, 16)));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(time, text(info, buttonId));
	}

	private void search(String name) {
		((EditText) activity.findViewById(R.id.map_search_edt)).setText(name);
		click(R.id.map_search_btn_search);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private List<Marker> markers() {
		List<Marker> markers = new ArrayList<Marker>();
		// Overlays also hold the polyline, so only Marker instances are kept, in overlay order.
		for (Overlay overlay : map.overlays) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}

	private Overlay polyline() {
		for (Overlay overlay : map.overlays) {
			if (overlay instanceof Polyline) {
				return overlay;
			}
		}
		// null when no track is drawn.
		return null;
	}

	private Marker markerAt(LatLng point) {
		for (Marker marker : markers()) {
			if (same(point, marker.getPosition())) {
				return marker;
			}
		}
		// Throws rather than returning null, so a missing point fails the test at once.
		throw new AssertionError("no marker at " + point.latitude + ", " + point.longitude);
	}

	private PersonInfoBo person(Marker marker) {
		// listBo and listMarker run in parallel, so a marker's index in listMarker picks its
		// person. A marker absent from the list gives -1, and the get then fails.
		return activity.listBo.get(activity.listMarker.indexOf(marker));
	}

	private static String toast() {
		// null while no toast has been shown, so waitUntil can keep polling until one appears.
		return ShadowToast.getLatestToast() == null ? null
				: text(ShadowToast.getLatestToast().getView(), R.id.tips_msg);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static LatLng bd(double lat, double lon) {
		// Converts WGS-84 to BD-09 through PositionUtil and reads the result back through getWgLat
		// and getWgLon.
		Gps gps = PositionUtil.gps84_To_Bd09(lat, lon);
		return new LatLng(gps.getWgLat(), gps.getWgLon());
	}

	static void assertPoints(List<LatLng> expected, List<LatLng> actual) {
		// Sizes must match before the points are compared one by one, each within same's
		// tolerance.
		assertEquals(expected.size(), actual.size());
		for (int i = 0; i < expected.size(); i++) {
			assertTrue("point " + i, same(expected.get(i), actual.get(i)));
		}
	}

	static boolean same(LatLng a, LatLng b) {
		// Two points count as equal when both coordinates differ by less than 1e-9 degrees.
		return Math.abs(a.latitude - b.latitude) < 1e-9 && Math.abs(a.longitude - b.longitude) < 1e-9;
	}

	/** 真实时间ms内不断处理主线程消息 */
	static void idleFor(long ms) {
		// The deadline is wall-clock time, so the wait lasts ms real milliseconds whatever the
		// looper's own clock does.
		long end = System.currentTimeMillis() + ms;
		waitUntil(() -> System.currentTimeMillis() >= end);
	}
}
