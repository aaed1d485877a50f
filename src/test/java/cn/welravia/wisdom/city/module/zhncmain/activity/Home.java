package cn.welravia.wisdom.city.module.zhncmain.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.frame.fragment.FragmentBrowser;
import cn.welravia.wisdom.city.module.zhncmain.fragment.FragmentNCMain;
import stubs.backend.NanChangHome;

/** The NanChang home for the tests: opened as the launcher opens it, against the backend stand-in. */
public final class Home {

	/** What the login page hands setTokenKey after 张伟 signed in (his photo comes from getUserByToken). */
	public static final String SIGNED_IN = "{\"successJson\":\"{\\\"token\\\":\\\"tk-zhangwei-1001\\\",\\\"userName\\\":\\\"张伟\\\","
			+ "\\\"domain\\\":\\\"http://203.0.113.10:10005\\\",\\\"user\\\":{\\\"userId\\\":\\\"u1001\\\","
			+ "\\\"account\\\":\\\"13870001001\\\",\\\"userName\\\":\\\"张伟\\\"}}\"}";

	private Home() {
	}

	/** Sets the installed version (the manifest's is zhnc_1.0, code 1; the backend's newest zhnc is code 2). */
	public static void installed(int versionCode, String versionName) {
		Context app = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.versionCode = versionCode;
		info.versionName = versionName;
	}

	/** Opens the home from the launcher, its two pages and the server addresses made anew as in a new process. */
	public static ActivityController<ZHNCMainActivity> launch() throws Exception {
		ServiceUrlConfig.APP_URL = "";
		FragmentBrowser.fragmentBrowser = null;
		Field page = FragmentNCMain.class.getDeclaredField("fragmentBrowser");
		page.setAccessible(true);
		page.set(null, null);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), ZHNCMainActivity.class);
		return Robolectric.buildActivity(ZHNCMainActivity.class, intent).setup();
	}

	/** Runs the main looper, its clock keeping up, until the condition holds: the backend answers on other threads. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The event rows on the home. */
	public static ViewGroup events(View home) {
		return (ViewGroup) home.findViewById(R.id.nc_linear_content);
	}

	/** Waits for this many event rows and hint below them. */
	public static void waitForEvents(View home, int rows, String hint) {
		waitFor(() -> events(home).getChildCount() == rows && hint.equals(text(home, R.id.nc_tv_hint)));
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The parameters of the last event list request the backend got. */
	public static Map<String, List<String>> lastListRequest() {
		List<Map<String, List<String>>> requests = NanChangHome.listRequests();
		return requests.get(requests.size() - 1);
	}

	/** A finger drag on the view from one height to another, in steps. */
	public static void drag(View view, float fromY, float toY) {
		float x = view.getWidth() / 2f;
		long t = 0;
		view.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, t += 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, t + 20, MotionEvent.ACTION_UP, x, toY, 0));
	}

	/** Plays a page that calls a native handler: it queues the message, native fetches the queue. */
	public static void pageCalls(WebView webView, String handlerName, String data) throws Exception {
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/");
		JSONArray queue = new JSONArray().put(new JSONObject().put("handlerName", handlerName).put("data", data).put("callbackId", "cb_1"));
		client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + Uri.encode(queue.toString()));
	}
}
