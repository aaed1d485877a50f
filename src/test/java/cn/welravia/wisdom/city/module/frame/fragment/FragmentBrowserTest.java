/*
 * Calls every bridge handler of the browser fragment the way a page does, through BridgePage, and
 * checks what each reaches: started screens and their extras, dialogs and tips, stored settings,
 * services, and the JSON answer. A BackendServer is started before each test and stopped after it,
 * so uploads, sign-ins, version checks and notices get real HTTP replies whose files can be
 * fetched back. Handlers that answer at once are read with answer(); those that wait on network or
 * on a second screen are read with await(), or after the screen's result is fed back with
 * receiveResult.
 */
package cn.welravia.wisdom.city.module.frame.fragment;

import static cn.welravia.wisdom.city.module.HomeTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.welravia.image.selector.MultiImageSelectorActivity;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.activity.BaseDownloadActivity;
import cn.welravia.wisdom.city.common.activity.FileSelectActivity;
import cn.welravia.wisdom.city.common.activity.FileUploadActivity;
import cn.welravia.wisdom.city.common.activity.ViewPagerActivity;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.bndemo.activity.BNDemoGuideActivity;
import cn.welravia.wisdom.city.module.countryside.activity.CountrysideActivity;
import cn.welravia.wisdom.city.module.frame.activity.BrowserActivity;
import cn.welravia.wisdom.city.module.version.activity.VersionUpdateActivity;
import cn.welravia.wisdom.city.module.zhncmain.activity.ZHNCMainActivity;
import cn.welravia.wisdom.city.utils.SoundPlayUtil;
import cn.welravia.wisdom.city.utils.SoundRecordUpload;
import cn.welravia.wisdom.city.utils.location.ComGpsService;
import cn.welravia.wisdom.city.utils.location.Gps;
import cn.welravia.wisdom.city.utils.location.LocationUtilsTest;
import cn.welravia.wisdom.city.utils.location.PositionUtil;
import stubs.backend.BackendServer;
import stubs.backend.Tracks;

/** Each bridge handler of FragmentBrowser, called the way a page calls it, in BrowserActivity. */
@RunWith(RobolectricTestRunner.class)
public class FragmentBrowserTest {

	/**
	 * Prefix of the picture, sound and document addresses handed to handlers; the tests compare
	 * the extras built from them.
	 */
	private static final String IMG = "http://203.0.113.10:10005";
	// 南昌八一广场
	private static final double LAT = 28.6829, LON = 115.8581;

	private BackendServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Listens on the port named by http.proxyPort, so the app's HTTP requests sent through the
		// configured proxy reach this server.
		server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		app = RuntimeEnvironment.getApplication();
		// test environment, user 张伟 signed in on the home
		AppContextUtil.setValue(app, "model", "0");
		// initModel runs after model is set, so the service addresses are those of the test
		// environment.
		ServiceUrlConfig.initModel(app);
		// A token in tokenKey is what the handlers read as a signed-in user.
		AppContextUtil.setValue(app, "tokenKey", "tk-zhangwei-1001");
		// Marks external storage mounted; file() writes the test files there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		// Stopping frees the port for the next test's server.
		server.stop();
	}

	@Test
	public void picturesAndFilesAreChosenUploadedAndShown() throws Exception {
		BridgePage page = BridgePage.open();
		ShadowActivity host = shadowOf(page.activity);

		// chooseImageUpload: the picker, then the upload screen, whose reply is the answer
		page.send("chooseImageUpload", new JSONObject().put("serverUrl", ServiceUrlConfig.URL_REQUEST_COMMON_FILEUP_NEW)
				.put("count", "2").put("watermark", false));
		// The picker is started for a result; the bridge keeps the message pending until it
		// returns.
		Intent picker = host.getNextStartedActivityForResult().intent;
		assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
		// The page's count "2" becomes the picker's limit.
		assertEquals(2, picker.getIntExtra("max_select_count", 0));
		assertEquals(1, picker.getIntExtra("select_count_mode", 0));
		// A real PNG from the app's resources, so the upload carries image bytes.
		File photo = file("DCIM/a.png", Files.readAllBytes(new File("src/main/res/drawable/tips_smile.png").toPath()));
		host.receiveResult(picker, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList(photo.getPath()))));
		// Once photos are picked, the bridge starts the upload screen, again for a result.
		Intent upload = host.getNextStartedActivityForResult().intent;
		assertEquals(FileUploadActivity.class.getName(), upload.getComponent().getClassName());
		// The upload screen is built from the exact intent the bridge started and run until it
		// finishes, then its result is fed back to the host as Android would.
		Activity screen = Robolectric.buildActivity(FileUploadActivity.class, upload).setup().get();
		screen.findViewById(R.id.uploadBtn).performClick();
		waitUntil(screen::isFinishing);
		host.receiveResult(upload, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		// The reply carries a domain and item URLs; domain plus the first URL fetches the stored
		// file, which must equal the photo byte for byte.
		JSONObject reply = new JSONObject(page.answer()).getJSONObject("data");
		assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(reply.getString("domain")
				+ reply.getJSONArray("itemList").getJSONObject(0).getString("url")));
		// Without serverUrl the handler shows a tip instead of starting the picker.
		page.send("chooseImageUpload", "{\"count\":\"2\"}");
		assertTip("页面参数有误！");
		// without a count the page may pick 9
		page.send("chooseImageUpload", new JSONObject().put("serverUrl", ServiceUrlConfig.URL_REQUEST_COMMON_FILEUP_NEW));
		assertEquals(9, host.getNextStartedActivityForResult().intent.getIntExtra("max_select_count", 0));

		// chooseFileUpload: documents chosen (9 at most when count is empty), uploaded, the list answered
		String party = "http://party.sq.community.example/port/appFile/upload.jhtml";
		// An empty count string is treated like a missing one.
		page.send("chooseFileUpload", new JSONObject().put("serverUrl", party).put("count", ""));
		Intent chooser = host.getNextStartedActivityForResult().intent;
		assertEquals(FileSelectActivity.class.getName(), chooser.getComponent().getClassName());
		assertEquals(".doc,.docx,.xls,.xlsx,.ppt,.pptx,.pdf", chooser.getStringExtra("fileType"));
		assertEquals(9, chooser.getIntExtra("count", 0));
		File doc = file("Documents/会议纪要.doc", "minutes".getBytes(StandardCharsets.UTF_8));
		File pdf = file("Documents/notice.pdf", "%PDF-1.4".getBytes(StandardCharsets.US_ASCII));
		// Several chosen paths come back in one string, joined by ffcs@;.
		host.receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("files", doc.getPath() + "ffcs@;" + pdf.getPath()));
		// await() is needed because the answer comes only after both uploads finish over HTTP.
		JSONArray list = new JSONArray(page.await());
		// fileName is the base name, kept with its non-ASCII characters.
		assertEquals("会议纪要.doc", list.getJSONObject(0).getString("fileName"));
		assertArrayEquals("%PDF-1.4".getBytes(StandardCharsets.US_ASCII), fetch(list.getJSONObject(1).getString("url")));

		// the server refuses: an empty file, then a session that has timed out
		File empty = file("Documents/empty.doc", new byte[0]);
		page.send("chooseFileUpload", new JSONObject().put("serverUrl", party).put("count", "1"));
		host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("files", empty.getPath()));
		assertTip("文件内容为空：empty.doc");
		// The expired token stays for the rest of this test; the server refuses it and its timeout
		// reason is shown.
		AppContextUtil.setValue(app, "tokenKey", "tk-expired");
		page.send("chooseFileUpload", new JSONObject().put("serverUrl", party).put("count", "1"));
		host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("files", doc.getPath()));
		assertTip("您尚未登录或登录超时,请登录后再试!");

		// previewImage and previrwImage open the viewer at the picture tapped
		for (String handler : new String[] { "previewImage", "previrwImage" }) {
			page.send(handler, new JSONObject().put("current", IMG + "/b.png").put("urls", new JSONArray().put(IMG + "/a.png").put(IMG + "/b.png")));
			Intent viewer = host.getNextStartedActivity();
			assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
			assertEquals(IMG + "/b.png", viewer.getStringExtra("current_image"));
			assertArrayEquals(new String[] { IMG + "/a.png", IMG + "/b.png" }, viewer.getStringArrayExtra("urls"));
		}
		// Clears started intents so the null check below sees only what the next message starts.
		host.clearNextStartedActivities();
		// Without urls nothing is started.
		page.send("previrwImage", "{\"current\":\"x\"}");
		assertNull(host.getNextStartedActivity());
	}

	/**
	 * The AddressGeocoder shadow answers reverse geocoding, which gives the expected address.
	 */
	@Test
	@Config(shadows = LocationUtilsTest.AddressGeocoder.class)
	public void positionIsAnsweredInTheCoordinatesAskedFor() throws Exception {
		// The fix is set before the page opens, so the first request can use it.
		ShadowLocationManager phone = phoneAt(LAT, LON);
		BridgePage page = BridgePage.open();
		// The expected getLocation answer is the fix converted from WGS-84 to BD-09.
		Gps bd = PositionUtil.gps84_To_Bd09(LAT, LON);

		// getLocation: BD-09 and the address
		JSONObject here = new JSONObject(page.send("getLocation", "{}").await());
		assertEquals("0", here.getString("status"));
		assertEquals(bd.getWgLat(), here.getDouble("latitude"), 1e-6);
		assertEquals(bd.getWgLon(), here.getDouble("longitude"), 1e-6);
		assertEquals("江西省南昌市东湖区八一大道", here.getString("locName"));

		// getGpsLocation: WGS-84 unless the page asks for GCJ-02 or BD-09
		JSONObject wgs = new JSONObject(page.send("getGpsLocation", "{\"type\":\"wgs84\"}").await());
		// Within 5e-5 degrees of the fix, a few metres, rather than exactly equal.
		assertEquals(LAT, wgs.getDouble("latitude"), 5e-5);
		assertEquals(LON, wgs.getDouble("longitude"), 5e-5);
		// No type answers exactly as wgs84 does.
		assertEquals(wgs.toString(), page.send("getGpsLocation", "{}").await());
		// The GCJ-02 answer must equal the BD-09 value converted back, to 1e-9, so it is derived
		// from the BD-09 position.
		Gps gcj = PositionUtil.bd09_To_Gcj02(bd.getWgLat(), bd.getWgLon());
		JSONObject mars = new JSONObject(page.send("getGpsLocation", "{\"type\":\"gcj02\"}").await());
		assertEquals(gcj.getWgLat(), mars.getDouble("latitude"), 1e-9);
		assertEquals(gcj.getWgLon(), mars.getDouble("longitude"), 1e-9);
		// bd09 repeats getLocation's answer exactly.
		assertEquals(here.toString(), page.send("getGpsLocation", "{\"type\":\"bd09\"}").await());

		// location off: the page is asked to turn it on, and answered once the user is back
		phone.setLocationEnabled(false);
		page.send("getLocation", "{}");
		assertEquals("定位未开启，请前往设置进行开启后在进行定位", dialogText());
		// button1 confirms and opens the location settings for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		Intent settings = shadowOf(page.activity).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		phone.setLocationEnabled(true);
		phone.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// The settings screen returns RESULT_CANCELED; on that return the handler checks again
		// and, with location now on, answers the pending message.
		shadowOf(page.activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
		// await() without a send waits for the id of the getLocation message sent above.
		assertEquals(here.toString(), page.await());
	}

	@Test
	@Config(shadows = LocationUtilsTest.AddressGeocoder.class)
	public void navigationStartsHereAndTrackingStartsAndStops() throws Exception {
		ShadowLocationManager phone = phoneAt(LAT, LON);
		BridgePage page = BridgePage.open();

		// openBaiduNavi: from here to the point the page gives
		page.send("openBaiduNavi", "{\"longitude\":\"115.9080\",\"latitude\":\"28.6950\"}");
		// Two seconds of looper time let the delayed steps before the guide screen run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent guide = shadowOf(page.activity).getNextStartedActivity();
		assertEquals(BNDemoGuideActivity.class.getName(), guide.getComponent().getClassName());

		// openGpsService: the task is stored and the track upload starts
		String serverUrl = "http://app.beta.community.example" + Tracks.TRACK_UPLOAD_PATH;
		JSONObject opened = new JSONObject(page.send("openGpsService", new JSONObject().put("userId", "u1001")
				.put("ctaskId", "T2025001").put("serverUrl", serverUrl)).await());
		assertEquals("0", opened.getString("status"));
		assertEquals("开启轨迹上报！", opened.getString("desc"));
		// ctaskId and serverUrl are kept in app settings, and server_isopen marks the upload as
		// on.
		assertEquals("T2025001", AppContextUtil.getValue(app, "ctaskId"));
		assertEquals(serverUrl, AppContextUtil.getValue(app, "serverUrl"));
		assertTrue(AppContextUtil.getBoolean(app, "server_isopen"));
		// The service is started through the application, so the app's shadow records it.
		assertEquals(ComGpsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// closeGpsService stops it
		JSONObject closed = new JSONObject(page.send("closeGpsService", "{}").await());
		assertEquals("关闭轨迹上报！", closed.getString("desc"));
		// Stopping is recorded the same way, and the flag is cleared.
		assertEquals(ComGpsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(AppContextUtil.getBoolean(app, "server_isopen"));

		// with GPS off nothing starts: the user is asked to turn it on
		phone.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		JSONObject off = new JSONObject(page.send("openGpsService", new JSONObject().put("userId", "u1001")
				.put("ctaskId", "T2025001").put("serverUrl", serverUrl)).await());
		assertEquals("2", off.getString("status"));
		// The service started above was already taken from the shadow, so null means nothing new
		// started.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals("检测到GPS未开启,请开启GPS定位!", dialogText());
	}

	@Test
	public void soundIsRecordedAndUploadedPlayedAndRecognised() throws Exception {
		BridgePage page = BridgePage.open();

		// soundRecordUpload: the recording popup uploads to the page's URL and answers the reply
		page.send("soundRecordUpload", new JSONObject().put("serverUrl", ServiceUrlConfig.URL_REQUEST_COMMON_FILEUP_NEW));
		// The recording popup is the app's latest popup window.
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.voice_control).performClick();
		// The recorder is a private field of the SoundRecordUpload singleton; its shadow records
		// the output path but writes no file, so the bytes are written there by hand.
		MediaRecorder recorder = ReflectionHelpers.getField(SoundRecordUpload.getInstance(), "mediaRecorder");
		byte[] sound = "....ftypM4A sound".getBytes(StandardCharsets.US_ASCII);
		Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), sound);
		// The second click stops recording; the upload then sends the file to the page's
		// serverUrl.
		popup.findViewById(R.id.voice_control).performClick();
		popup.findViewById(R.id.uploadBtn).performClick();
		JSONObject data = new JSONObject(page.await()).getJSONObject("data");
		// Fetched back from the server, the upload must equal the written bytes.
		assertArrayEquals(sound, fetch(data.getString("domain") + data.getJSONArray("itemList").getJSONObject(0).getString("url")));

		// downloadFile plays the page's sound in the popup, once at a time
		page.send("downloadFile", new JSONObject().put("serverUrl", IMG + "/upload/file/1001.m4a").put("fileName", "1001.m4a"));
		PopupWindow player = shadowOf(app).getLatestPopupWindow();
		assertTrue(player.isShowing());
		assertTrue(SoundPlayUtil.getInstance().isShow);
		// A second request while the player shows reuses the same popup rather than opening
		// another.
		page.send("downloadFile", new JSONObject().put("serverUrl", IMG + "/upload/file/1001.m4a").put("fileName", "1001.m4a"));
		assertTrue(player == shadowOf(app).getLatestPopupWindow());
		player.getContentView().findViewById(R.id.closeBtn).performClick();
		// Closing resets the isShow flag that allows one player at a time.
		assertFalse(SoundPlayUtil.getInstance().isShow);

		// voiceRecognition answers the text heard
		page.send("voiceRecognition", "{}");
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("孺子路路灯不亮")));
		// The shadow recognizer delivers the results; the first recognised text is the answer.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		assertEquals("孺子路路灯不亮", page.answer());
	}

	@Test
	public void scannedCodesAreLoadedSignedInOrAnswered() throws Exception {
		BridgePage page = BridgePage.open();
		ShadowActivity host = shadowOf(page.activity);

		// ToQRCode loads the scanned address of the app's own server
		String url = "http://203.0.113.10:10016/wechat-web/nc/app/publicEvent/detail.mhtml?id=E202501001";
		page.send("ToQRCode", "{}");
		Intent scan = host.getNextStartedActivityForResult().intent;
		assertTrue(scan.getBooleanExtra("ToQRCode", false));
		// An address on the app's own server is loaded in the same web view, beside the bridge.
		host.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("url", url));
		assertEquals(url, page.web.getLastLoadedUrl());
		// another site's address opens in the phone's browser, not beside the bridge
		page.send("ToQRCode", "{}");
		scan = host.getNextStartedActivityForResult().intent;
		host.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("url", "http://www.example.com/menu.html"));
		// A foreign address is not loaded; it goes out as ACTION_VIEW instead.
		assertFalse(page.web.getLastLoadedUrl().startsWith("http://www.example.com"));
		Intent browser = host.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/menu.html", browser.getDataString());

		// QRCodeSignIn: confirmed, the sign-in goes to the server, which answers success or its reason
		for (String tip : new String[] { "签到成功：第一党支部三月主题党日", "您已签到，请勿重复签到" }) {
			page.send("QRCodeSignIn", "{}");
			scan = host.getNextStartedActivityForResult().intent;
			assertTrue(scan.getBooleanExtra("QRCodeSignIn", false));
			host.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "M1001"));
			// A confirm dialog shows before anything is sent.
			assertEquals("是否加入会议？", dialogText());
			ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
			assertTip(tip);
		}

		// toQRForResult answers the text
		page.send("toQRForResult", "{}");
		scan = host.getNextStartedActivityForResult().intent;
		assertTrue(scan.getBooleanExtra("toQRForResult", false));
		host.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "M1002"));
		// toQRForResult answers the raw scanned text without any dialog.
		assertEquals("M1002", page.answer());
	}

	@Test
	public void pickersAnswerTheMonthAndTheArea() throws Exception {
		BridgePage page = BridgePage.open();

		// selectTime: the month shown is the page's; "all" answers ""
		page.send("selectTime", "{\"hpTimeStr\":\"2024-05\"}");
		// The picker dialog appears only after the main looper runs its posted tasks.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
		// tv_select answers the month shown, which starts at the page's hpTimeStr.
		assertEquals("2024-05", page.answer());
		page.send("selectTime", "{}");
		shadowOf(Looper.getMainLooper()).idle();
		// tv_all answers an empty string.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_all).performClick();
		assertEquals("", page.answer());

		// selectArea opens at the page's area and answers code and name
		page.send("selectArea", "{\"areaCode\":\"360103\"}");
		shadowOf(Looper.getMainLooper()).idle();
		// Selecting at once answers the area the picker opened at, with code and name.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
		JSONObject area = new JSONObject(page.answer());
		assertEquals("360103", area.getString("areaCode"));
		assertEquals("西湖区", area.getString("areaName"));
		page.send("selectArea", "{}");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
		// Without areaCode the picker opens at the city level, 3601.
		assertEquals("{\"areaCode\":\"3601\",\"areaName\":\"南昌市\"}", page.answer());
	}

	@Test
	public void sessionHandlersKeepAndClearWhatThePageGives() throws Exception {
		String home = "http://203.0.113.10:10016/wechat-web/nc/app/user/myData.mhtml";
		// Opened on a given first page so backMain has a page to return to.
		BridgePage page = new BridgePage(Robolectric.buildActivity(BrowserActivity.class,
				new Intent(app, BrowserActivity.class).putExtra("url", home)).setup().get());
		ShadowActivity host = shadowOf(page.activity);

		AppContextUtil.setValue(app, "bpushChannelId", "ch-3601");
		// getChannelId answers at once with the channel kept in app settings.
		assertEquals("ch-3601", new JSONObject(page.send("getChannelId", "{}").answer()).getString("bpushChannelId"));
		// An empty pwdJson leaves both fields empty in getPassword's answer.
		page.send("setPassword", "{\"pwdJson\":\"\"}");
		assertEquals("{\"userName\":\"\",\"password\":\"\"}", page.send("getPassword", "{}").answer());

		// setRefreshEnabled switches pull-down refresh
		page.send("setRefreshEnabled", "{\"enabled\":true}");
		assertTrue(page.activity.findViewById(R.id.swipe_container).isEnabled());
		// A missing enabled flag reads as false.
		page.send("setRefreshEnabled", "{}");
		assertFalse(page.activity.findViewById(R.id.swipe_container).isEnabled());

		// backMain reloads the first page and forgets the ones visited
		page.webView.loadUrl(home + "?tab=2");
		page.send("backMain", "{}");
		assertEquals(home, page.web.getLastLoadedUrl());
		// The shadow does not call the client itself, so the history update is played here; after
		// backMain it clears the history.
		page.web.getWebViewClient().doUpdateVisitedHistory(page.webView, home, false);
		assertTrue(page.web.wasClearHistoryCalled());

		// versionCheck: a newer version is offered as on the home
		page.send("versionCheck", "{}");
		// The version check goes over HTTP, so the dialog is waited for.
		waitUntil(() -> app.getString(R.string.find_new_version).equals(dialogText()));
		assertEquals(app.getString(R.string.find_new_version), dialogText());
		Dialog offer = ShadowDialog.getLatestDialog();
		// Accepting opens the update screen and finishes this one.
		offer.findViewById(R.id.button1).performClick();
		Intent update = host.getNextStartedActivity();
		assertEquals(VersionUpdateActivity.class.getName(), update.getComponent().getClassName());
		assertTrue(page.activity.isFinishing());

		// startMain opens the countryside screen
		page = BridgePage.open();
		page.send("startMain", "{}");
		assertEquals(CountrysideActivity.class.getName(), shadowOf(page.activity).getNextStartedActivity().getComponent().getClassName());

		// LoginOut clears the user and reopens the home signed out
		AppContextUtil.setValue(app, "nc_user_info", "{\"token\":\"tk-zhangwei-1001\"}");
		assertEquals("", page.send("LoginOut", "{}").answer());
		assertEquals("", AppContextUtil.getValue(app, "tokenKey"));
		assertEquals("", AppContextUtil.getValue(app, "nc_user_info"));
		Intent out = shadowOf(page.activity).getNextStartedActivity();
		assertEquals(ZHNCMainActivity.class.getName(), out.getComponent().getClassName());
		// The default here is true, so false proves the extra was set.
		assertFalse(out.getBooleanExtra("loginSuccess", true));

		// setTokenKey: the login page's user is kept and the home reopens signed in
		String info = new JSONObject().put("token", "tk-lixiuying-1002").put("successJson",
				new JSONObject().put("user", new JSONObject().put("userName", "李秀英").toString()).toString()).toString();
		page.send("setTokenKey", info);
		// The message data is stored unchanged.
		assertEquals(info, AppContextUtil.getValue(app, "nc_user_info"));
		Intent in = shadowOf(page.activity).getNextStartedActivity();
		assertEquals(ZHNCMainActivity.class.getName(), in.getComponent().getClassName());
		// The default here is false, so true proves the extra was set.
		assertTrue(in.getBooleanExtra("loginSuccess", false));
		assertTrue(page.activity.isFinishing());

		// windowClose closes the page
		page = BridgePage.open();
		page.send("windowClose", "{}");
		assertTrue(page.activity.isFinishing());
	}

	@Test
	public void meetingsDocumentsAndNotices() throws Exception {
		BridgePage page = BridgePage.open();
		ShadowActivity host = shadowOf(page.activity);

		// no meeting account in this build: addMeeting and inMeeting only tell so
		page.send("addMeeting", "{}");
		assertTip("无法获取用户登录信息，请联系管理员!");
		// Clears recorded toasts so the second tip must come from inMeeting.
		ShadowToast.reset();
		page.send("inMeeting", "{\"roomId\":\"R3601\",\"roomPass\":\"8899\"}");
		assertTip("无法获取用户登录信息，请联系管理员!");
		assertNull(host.getNextStartedActivity());

		// previewFile: the download screen, opening the party document when done
		page.send("previewFile", "{\"url\":\"" + IMG + "/upload/doc/notice.pdf\"}");
		Intent download = host.getNextStartedActivity();
		assertEquals(BaseDownloadActivity.class.getName(), download.getComponent().getClassName());
		assertEquals(IMG + "/upload/doc/notice.pdf", download.getStringExtra("filePath"));
		// fileName is the last path segment of the url.
		assertEquals("notice.pdf", download.getStringExtra("fileName"));
		assertTrue(download.getBooleanExtra("autoOpen", false) && download.getBooleanExtra("isPartyDoc", false));

		// getNotice: the channel's list page opens in a new browser
		page.send("getNotice", "{}");
		// getNotice starts its browser only after asynchronous work, so the started screen is
		// waited for.
		waitUntil(() -> host.peekNextStartedActivity() != null);
		Intent notices = host.getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), notices.getComponent().getClassName());
		assertEquals("http://notice.example/wxIndex/noticeList.jhtml?cLocation=CHANNEL_15", notices.getStringExtra("url"));
	}

	/** Waits for the tip (a TipsToast) with the text. */
	private static void assertTip(String text) throws InterruptedException {
		// Polls until the tip shows; the assert then fails with the text as its message if it
		// never did.
		waitUntil(() -> ShadowToast.showedCustomToast(text, R.id.tips_msg));
		assertTrue(text, ShadowToast.showedCustomToast(text, R.id.tips_msg));
	}

	/** The message of the dialog shown last ("" when none). */
	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null-safe when there is no dialog or no text view, so callers compare against ""
		// instead.
		View text = dialog == null ? null : dialog.findViewById(R.id.dialog_text);
		return text instanceof TextView ? ((TextView) text).getText().toString() : "";
	}

	/** The phone's network and GPS on, its position at lat, lon. */
	private ShadowLocationManager phoneAt(double lat, double lon) {
		ShadowLocationManager phone = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// Both providers on, so location counts as enabled until a test turns one off.
		phone.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		phone.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// One network fix, 20 m accurate, stamped with the current wall time and elapsed realtime
		// so its age reads as new.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		phone.simulateLocation(fix);
		return phone;
	}

	private static File file(String path, byte[] content) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		// Parent folders are made first because Files.write does not create them.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		return file;
	}

	private static byte[] fetch(String url) throws Exception {
		// Reads the whole body and closes the stream; an HTTP error makes openStream throw.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
