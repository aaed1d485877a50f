/*
 * Static helpers shared by the home screen tests. login() writes the user's preferences and
 * CommData's orgs, and must run before launch(). launch() clears the static URL and fragment
 * singletons so the home builds everything as a fresh process would. waitUntil is the single wait
 * for asynchronous work: it mixes real sleeps, so the backend stub can answer, with advances of
 * the looper clock. The remaining helpers read the screen, fake touches and bridge calls, and set
 * the launcher, installed version and badge state that other tests inspect.
 */
package cn.welravia.wisdom.city.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.dialog.CustomDialog;
import cn.welravia.wisdom.city.common.dialog.CustomListDialog;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.frame.bo.CommData;
import cn.welravia.wisdom.city.module.frame.fragment.FragmentBrowser;
import cn.welravia.wisdom.city.module.zhncmain.activity.ZHNCMainActivity;
import cn.welravia.wisdom.city.module.zhncmain.fragment.FragmentNCMain;
import cn.welravia.wisdom.city.po.OrgEntity;

import stubs.backend.NanChangHome;

/**
 * Shared steps of the home screen tests: the test server model and the backend's user u1001
 * (张伟) logged in as DoLogin leaves it, with its orgs in CommData; the NanChang home opened as
 * the launcher opens it; the one wait for the backend's answers.
 */
public final class HomeTestSupport {

	/**
	 * JSON objects of OrgEntity for login(). The orgCode of the first org is the one the contacts
	 * page sends.
	 */
	public static final String DONGHU = "{\"orgId\":\"o102\",\"orgCode\":\"360102\",\"orgName\":\"东湖区\"}";
	public static final String XIHU = "{\"orgId\":\"o103\",\"orgCode\":\"360103\",\"orgName\":\"西湖区\"}";

	private HomeTestSupport() {
	}

	/** 张伟 logged in, with the given orgs (JSON objects of OrgEntity). */
	public static Application login(String... orgs) {
		Application app = RuntimeEnvironment.getApplication();
		AppContextUtil.setValue(app, "model", "0");
		ServiceUrlConfig.initModel(app);
		AppContextUtil.setValue(app, "userId", "u1001");
		AppContextUtil.setValue(app, "userName", "13870001001");
		AppContextUtil.setValue(app, "partyName", "张伟");
		AppContextUtil.setValue(app, "tokenKey", "tk-zhangwei-1001");
		// The orgs are joined into one JSON array. With no orgs this is "[]", an empty list, which
		// leads to the empty chooser that closeEmptyOrgChooser expects.
		List<OrgEntity> list = new Gson().fromJson("[" + String.join(",", orgs) + "]", new TypeToken<ArrayList<OrgEntity>>() {
		}.getType());
		// CommData is a shared singleton, so every login() replaces the orgs of earlier tests.
		CommData.getInstance().setOrgs(list);
		return app;
	}

	/**
	 * A home opened on its first page: four pages switched by the bottom tabs, the contacts page
	 * showing URL_COMMUNICATE without its title bar, and Back asking to leave (answered "取消").
	 */
	public static void checkPages(FragmentActivity home) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		// The tab numbers count from 1 and the pages from 0: tabLayout2 selects page 1 and
		// tabLayout4 selects page 3.
		home.findViewById(R.id.tabLayout2).performClick();
		assertEquals(1, pager.getCurrentItem());
		home.findViewById(R.id.tabLayout4).performClick();
		assertEquals(3, pager.getCurrentItem());
		home.findViewById(R.id.tabLayout1).performClick();
		assertEquals(0, pager.getCurrentItem());

		View browser = FragmentBrowser.getInstance().getView();
		WebView web = (WebView) ((ViewGroup) browser.findViewById(R.id.webLayout)).getChildAt(0);
		// The page loads asynchronously, so the helper waits for any URL before comparing.
		waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The expected URL is the contacts address followed by the account, the first org's code
		// and the token that login() stored.
		assertEquals("http://oa.beta.community.example//sq-oa-web/admin/wap/communicate/index.mhtml?app=app"
				+ "&userName=13870001001&userOrgCode=360102&token=tk-zhangwei-1001", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, browser.findViewById(R.id.titlebar).getVisibility());

		home.onBackPressed();
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals("您确定要退出吗？", dialog.getMessage());
		// button2 gives the "取消" answer: the dialog closes and the home keeps running.
		dialog.findViewById(R.id.button2).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());
	}

	/** The org chooser of a home opened with no orgs: nothing to pick, and its close button takes it away. */
	public static void closeEmptyOrgChooser() {
		CustomListDialog chooser = (CustomListDialog) ShadowDialog.getLatestDialog();
		// Only the title and the close sign are visible, so the chooser has no rows.
		assertEquals(Arrays.asList("请选择组织", "×"), texts(chooser.getWindow().getDecorView()));
		chooser.findViewById(R.id.dialog_close).performClick();
		assertFalse(chooser.isShowing());
	}

	/** Makes Nova the phone's launcher: ShortcutBadger then writes badge counts to its provider. */
	public static void useNovaLauncher(Application app) {
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
				activity("com.teslacoilsw.launcher", "com.teslacoilsw.launcher.NovaLauncher"));
		// ShortcutBadger picks its launcher once per process: forget the one an earlier test found
		for (String field : new String[] { "sShortcutBadger", "sComponentName", "sIsBadgeCounterSupported" }) {
			try {
				Field f = ShortcutBadger.class.getDeclaredField(field);
				f.setAccessible(true);
				f.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static ResolveInfo activity(String packageName, String name) {
		// Only the package and class names are filled in, which is all a home-intent lookup needs
		// to report here.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = name;
		return info;
	}

	/** The last badge count written to Nova's provider, or -1. */
	public static int novaBadge(Application app) {
		int count = -1;
		// Scans every insert and keeps the count of the last one made to the badge provider's URI;
		// it returns -1 when there is none.
		for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
			if ("content://com.teslacoilsw.notifier/unread_count".equals(insert.getUri().toString())) {
				count = insert.getContentValues().getAsInteger("count");
			}
		}
		return count;
	}

	/** The texts of the shown TextViews under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A view that is INVISIBLE or GONE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Any TextView, buttons included, is treated as a leaf and contributes its text.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Lets the backend answer and the main looper's clock run until the condition holds. */
	public static void waitUntil(BooleanSupplier condition) {
		// Capped at 15 s of real time. Each round advances the looper by 10 ms and sleeps 10 ms so
		// background answers can arrive. The final assertTrue fails the test if time ran out.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(condition.getAsBoolean());
	}

	/** What the login page hands setTokenKey after 张伟 signed in (his photo comes from getUserByToken). */
	public static final String SIGNED_IN = "{\"successJson\":\"{\\\"token\\\":\\\"tk-zhangwei-1001\\\",\\\"userName\\\":\\\"张伟\\\","
			+ "\\\"domain\\\":\\\"http://203.0.113.10:10005\\\",\\\"user\\\":{\\\"userId\\\":\\\"u1001\\\","
			+ "\\\"account\\\":\\\"13870001001\\\",\\\"userName\\\":\\\"张伟\\\"}}\"}";

	/** Sets the installed version (the manifest's is zhnc_1.0, code 1; the backend's newest zhnc is code 2). */
	public static void installed(int versionCode, String versionName) {
		Context app = RuntimeEnvironment.getApplication();
		// Changes the package manager's stored PackageInfo in place, so later version lookups by
		// the app see these values.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.versionCode = versionCode;
		info.versionName = versionName;
	}

	/** Opens the home from the launcher, its two pages and the server addresses made anew as in a new process. */
	public static ActivityController<ZHNCMainActivity> launch() throws Exception {
		// Clearing APP_URL and the two fragment singletons makes ZHNCMainActivity build them anew.
		// The NC page's field is private and is reached by reflection.
		ServiceUrlConfig.APP_URL = "";
		FragmentBrowser.fragmentBrowser = null;
		Field page = FragmentNCMain.class.getDeclaredField("fragmentNCMain");
		page.setAccessible(true);
		page.set(null, null);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), ZHNCMainActivity.class);
		// setup() takes the activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(ZHNCMainActivity.class, intent).setup();
	}

	/** The event rows on the home. */
	public static ViewGroup events(View home) {
		return (ViewGroup) home.findViewById(R.id.nc_linear_content);
	}

	/** Waits for this many event rows and hint below them. */
	public static void waitForEvents(View home, int rows, String hint) {
		// Both the row count and the hint must hold in the same round.
		waitUntil(() -> events(home).getChildCount() == rows && hint.equals(text(home, R.id.nc_tv_hint)));
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The parameters of the last event list request the backend got. */
	public static Map<String, List<String>> lastListRequest() {
		List<Map<String, List<String>>> requests = NanChangHome.listRequests();
		// Takes the newest request; it throws if the backend has received none yet.
		return requests.get(requests.size() - 1);
	}

	/** A finger drag on the view from one height to another, in steps. */
	public static void drag(View view, float fromY, float toY) {
		float x = view.getWidth() / 2f;
		long t = 0;
		view.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves of 20 ms each, each covering i/10 of the way. From 0 to 500, the moves
			// land at 50, 100, …, 500.
			view.dispatchTouchEvent(MotionEvent.obtain(0, t += 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, t + 20, MotionEvent.ACTION_UP, x, toY, 0));
	}

	/** Plays a page that calls a native handler: it queues the message, native fetches the queue. */
	public static void pageCalls(WebView webView, String handlerName, String data) throws Exception {
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// The first URL tells the bridge that a message is waiting. The second hands over the
		// queue as if the page had answered the fetch, naming the handler, its data and callback
		// id cb_1. Uri.encode keeps the JSON intact inside the URL path.
		client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/");
		JSONArray queue = new JSONArray().put(new JSONObject().put("handlerName", handlerName).put("data", data).put("callbackId", "cb_1"));
		client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + Uri.encode(queue.toString()));
	}
}
