package cn.welravia.web.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.module.frame.activity.BrowserActivity;

@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {

	private static final String ANSWER = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";

	@Test
	public void pageStoresAndReadsThePasswordThroughTheBridge() throws Exception {
		BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		BridgeWebView webView = (BridgeWebView) ((ViewGroup) activity.findViewById(R.id.webLayout)).getChildAt(0);
		ShadowWebView web = shadowOf(webView);
		WebViewClient client = web.getWebViewClient();

		// a finished page gets the bridge script
		client.onPageFinished(webView, "http://203.0.113.10:10016/wechat-web/nc/app/login/defaultLogin.mhtml");
		assertTrue(web.getLastLoadedUrl().startsWith("javascript:"));
		assertTrue(web.getLastLoadedUrl().contains("window.WebViewJavascriptBridge = {"));

		// the page signals its queue, native asks for it
		assertTrue(client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/"));
		assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", web.getLastLoadedUrl());

		// the queue, as the script hands it over: setPassword (no answer wanted), then getPassword
		JSONObject pwd = new JSONObject().put("pwdJson", new JSONObject().put("userName", "13800000000").put("password", "a'b%c"));
		JSONArray queue = new JSONArray()
				.put(new JSONObject().put("handlerName", "setPassword").put("data", pwd.toString()))
				.put(new JSONObject().put("handlerName", "getPassword").put("data", "{}").put("callbackId", "cb_1"));
		assertTrue(client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + Uri.encode(queue.toString())));
		assertEquals("a'b%c", AppContextUtil.getValue(activity, "nc_password"));

		// the answer, decoded as the page would read it
		String url = Uri.decode(web.getLastLoadedUrl());
		assertTrue(url.startsWith(ANSWER) && url.endsWith("');"));
		String json = url.substring(ANSWER.length(), url.length() - 3).replace("\\'", "'").replace("\\\\", "\\");
		JSONObject answer = new JSONObject(json);
		assertEquals("cb_1", answer.getString("responseId"));
		JSONObject data = new JSONObject(answer.getString("responseData"));
		assertEquals("13800000000", data.getString("userName"));
		assertEquals("a'b%c", data.getString("password"));
	}
}
