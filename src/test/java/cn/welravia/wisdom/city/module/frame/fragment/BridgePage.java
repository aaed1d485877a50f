/*
 * Holds one hosted web view and a counter of callback ids; every send replaces the id that
 * answer() and await() look for, so only the answer to the latest message is returned. Tests call
 * send, then answer() when the handler replies at once, or await() when it replies after network
 * or looper work.
 */
package cn.welravia.wisdom.city.module.frame.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.module.frame.activity.BrowserActivity;

/**
 * Plays a page's part of the bridge in a FragmentBrowser's web view: sends a message the way the
 * page script does (yy:// URLs into the web view's client) and reads the answer from the
 * javascript: URL the bridge loads.
 */
final class BridgePage {

	/**
	 * Prefix of the javascript: URL the bridge loads to reply; after it comes the message JSON,
	 * escaped for a single-quoted script string and closed by three characters.
	 */
	private static final String ANSWER = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";

	final FragmentActivity activity;
	final WebView webView;
	final ShadowWebView web;
	private String lastId;
	/**
	 * Counts sends, so each message gets a new callback id and an answer left from an earlier one
	 * never matches.
	 */
	private int ids;

	BridgePage(FragmentActivity activity) {
		this.activity = activity;
		webView = (WebView) ((ViewGroup) activity.findViewById(R.id.webLayout)).getChildAt(0);
		web = shadowOf(webView);
	}

	/** A page in BrowserActivity, the host of FragmentBrowser in this build. */
	static BridgePage open() {
		return new BridgePage(Robolectric.buildActivity(BrowserActivity.class).setup().get());
	}

	/** Calls a native handler with data (a JSON object or a string), asking for an answer. */
	BridgePage send(String handler, Object data) throws JSONException {
		// Ids run cb_1, cb_2 and so on for this page.
		lastId = "cb_" + (++ids);
		JSONArray queue = new JSONArray().put(new JSONObject().put("handlerName", handler)
				.put("data", String.valueOf(data)).put("callbackId", lastId));
		web.getWebViewClient().shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/");
		web.getWebViewClient().shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + Uri.encode(queue.toString()));
		return this;
	}

	/** The answer to the last message if the bridge's last load is it, else null. */
	String answer() throws JSONException {
		String url = web.getLastLoadedUrl() == null ? "" : Uri.decode(web.getLastLoadedUrl());
		if (!url.startsWith(ANSWER)) {
			return null;
		}
		// Drops the prefix and the trailing quote, bracket and semicolon, then undoes the escaping
		// of quotes and backslashes; for example ...('{"responseId":"cb_1","responseData":"ok"}');
		// yields the object in braces.
		String json = url.substring(ANSWER.length(), url.length() - 3).replace("\\'", "'").replace("\\\\", "\\");
		JSONObject message = new JSONObject(json);
		// An answer to another id, such as an earlier message, reads as no answer.
		return lastId.equals(message.optString("responseId")) ? message.optString("responseData") : null;
	}

	/** Waits (main looper and network, at most 10 s) for the answer to the last message. */
	String await() throws Exception {
		// Real time, not looper time: network replies arrive on other threads.
		long end = System.currentTimeMillis() + 10000;
		while (answer() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// Idling runs posted tasks on the main looper and the short sleep gives background
			// threads a turn; after 10 s the final answer() may still be null.
			Thread.sleep(10);
		}
		return answer();
	}
}
