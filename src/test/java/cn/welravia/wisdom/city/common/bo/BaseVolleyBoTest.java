/*
 * Sends BaseVolleyBo requests end to end against a local HttpServer that plays the backend. The
 * handler keeps each request body in lastBody. It takes the reply's status from a "statusN.json"
 * path, delays or answers 404 for certain paths, and echoes the length of the decoded body. Each
 * request uses listener(), which appends "success:" or "error:" plus the result to events.
 * waitForEvents waits for that, and the dialogs the listener shows are then read through
 * ShadowDialog. setUp must run before each test, because it binds the server, initialises
 * RequestManager and creates bo.
 */
package cn.welravia.wisdom.city.common.bo;

import static cn.welravia.wisdom.city.module.HomeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.android.volley.manager.RequestManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.welravia.wisdom.base.http.volley.RequestParamsArray;
import cn.welravia.wisdom.base.http.volley.RequestParamsMap;
import cn.welravia.wisdom.city.common.dialog.CustomDialog;
import cn.welravia.wisdom.city.common.dialog.CustomLoadingDialog;
import cn.welravia.wisdom.city.common.http.BaseRequestListener;

/**
 * Requests go to made-up hosts; the proxy setting (http.proxyHost/http.proxyPort) brings them to
 * the server this test starts on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseVolleyBoTest {

	private static final String HOST = "http://app.beta.community.example/zhsq/";

	private HttpServer server;
	/**
	 * Written on the server's handler thread and read on the test thread, hence volatile.
	 */
	private volatile String lastBody = "";
	private Activity activity;
	private BaseVolleyBo bo;
	/**
	 * Listener callbacks append here; an empty builder means no callback has run yet.
	 */
	private final StringBuilder events = new StringBuilder();

	@Before
	public void setUp() throws Exception {
		// The server binds to the proxy port, so every request reaches it whatever host the URL
		// names; parseInt throws if http.proxyPort is not set.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1",
				Integer.parseInt(System.getProperty("http.proxyPort"))), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				lastBody = new String(readAll(ex.getRequestBody()), "UTF-8");
				String path = ex.getRequestURI().getPath();
				if (path.endsWith("/slow.json")) {
					// The 1.5 s delay keeps slow.json unanswered long enough for
					// cancelStopsTheLastRequest to cancel it first.
					sleep(1500);
				}
				// A path like ".../status2.json" yields "2"; a path without that ending is left
				// whole, so its status field is the full path.
				String status = path.replaceAll(".*/status(\\d)\\.json$", "$1");
				// data carries the decoded body's length, so the reply depends on what was
				// actually sent.
				byte[] reply = ("{\"status\":\"" + status + "\",\"desc\":\"参数错误\",\"data\":\"echo "
						+ URLDecoder.decode(lastBody, "UTF-8").length() + "\"}").getBytes("UTF-8");
				// Only none.json gets 404, which drives the not-found message below.
				ex.sendResponseHeaders(path.endsWith("/none.json") ? 404 : 200, reply.length);
				ex.getResponseBody().write(reply);
				ex.close();
			}
		});
		server.start();
		activity = Robolectric.setupActivity(Activity.class);
		// RequestManager needs a context before BaseVolleyBo can send anything.
		RequestManager.getInstance().init(activity.getApplicationContext());
		bo = new BaseVolleyBo(activity);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void formRequestShowsLoadingThenReachesOnSuccess() throws Exception {
		RequestParamsMap params = new RequestParamsMap();
		params.put("userName", "张三");
		params.put("page", "1");
		bo.sendRequest(HOST + "status0.json", params, listener());
		// The loading dialog appears as soon as the request is sent, before any reply.
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomLoadingDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		waitForEvents();
		assertTrue(events.toString().startsWith("success:{\"status\":\"0\""));
		// The loading dialog is closed once the reply has been handled.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void arrayWithFilesIsSentMultipart() throws Exception {
		File a = new File(activity.getCacheDir(), "a.jpg");
		FileOutputStream out = new FileOutputStream(a);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		RequestParamsArray params = new RequestParamsArray();
		params.putArray("fileids", "1");
		params.putArray("fileids", "2");
		params.put("files", a);
		params.put("files", a);
		bo.sendRequest(HOST + "status0.json", params, listener());

		waitForEvents();
		assertTrue(events.toString().startsWith("success:"));
		// Each repeated key is sent as its own part; count finds both the form fields and the two
		// file parts.
		assertEquals(2, count(lastBody, "name=\"fileids\""));
		assertEquals(2, count(lastBody, "name=\"files\"; filename=\"a.jpg\""));
	}

	@Test
	public void failedStatusesShowTheirAlertAndCallOnError() throws Exception {
		bo.sendRequest(HOST + "status1.json", new RequestParamsMap(), listener());
		waitForEvents();
		assertTrue(events.toString().startsWith("error:"));
		// A status of 1 shows the server's desc after a fixed prefix.
		assertEquals("客户端请求失败,原因:参数错误", latestMessage());

		// events is cleared so that the next wait blocks until the new callback, not the old one.
		events.setLength(0);
		bo.sendRequest(HOST + "status2.json", new RequestParamsMap(), listener());
		waitForEvents();
		assertTrue(events.toString().startsWith("error:"));
		// A status of 2 ignores desc and shows a fixed login-timeout text.
		assertEquals("登录超时,请退出重新登录", latestMessage());

		events.setLength(0);
		bo.sendRequest(HOST + "none.json", new RequestParamsMap(), listener());
		waitForEvents();
		assertEquals("服务器对应接口未找到", latestMessage());

		events.setLength(0);
		// With the server stopped, the connection itself fails, which leads to the generic failure
		// text.
		server.stop(0);
		bo.sendRequest(HOST + "status0.json", new RequestParamsMap(), listener());
		waitForEvents();
		assertTrue(events.toString().startsWith("error:"));
		assertEquals("请求失败！", latestMessage());
	}

	@Test
	public void cancelStopsTheLastRequest() throws Exception {
		bo.sendRequest(HOST + "slow.json", new RequestParamsMap(), listener());
		bo.cancel();
		// The main looper is run for 3 s, twice the server delay, so a reply that had not been
		// cancelled would have arrived and been delivered.
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		assertEquals("", events.toString());
	}

	private BaseRequestListener listener() {
		return new BaseRequestListener(activity) {
			@Override
			protected void onSuccess(String result) {
				events.append("success:").append(result);
			}

			@Override
			protected void onError(String result) {
				events.append("error:").append(result);
			}
		};
	}

	private void waitForEvents() {
		// Blocks the test thread until a listener callback has appended to events.
		waitUntil(() -> events.length() > 0);
	}

	private static String latestMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Fails if the latest dialog is not showing, and throws ClassCastException if it is not a
		// CustomDialog.
		return ((CustomDialog) dialog).getMessage();
	}

	private static int count(String text, String part) {
		int n = 0;
		// Each search starts one character past the last match, so overlapping matches count; e.g.
		// "aa" in "aaa" counts 2.
		for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
			n++;
		}
		return n;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interrupt flag is restored so callers can still see it.
			Thread.currentThread().interrupt();
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
