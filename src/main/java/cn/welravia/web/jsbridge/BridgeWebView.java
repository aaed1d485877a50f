package cn.welravia.web.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 与页面脚本 WebViewJavascriptBridge 互通的 WebView。
 * 消息是 JSON：handlerName、data、callbackId（要答复时），答复带 responseId、responseData。
 * 页面有消息时发 yy://__QUEUE_MESSAGE__/，本地再取队列，页面以 yy://return/_fetchQueue/<json> 交来。
 */
public class BridgeWebView extends WebView {

	static final String YY_OVERRIDE_SCHEMA = "yy://";
	static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
	private static final String FETCH_QUEUE = "_fetchQueue";
	private static final String JS_FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();";
	private static final String JS_HANDLE_MESSAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";

	/**
	 * Handlers by name; registering a name again replaces the earlier handler.
	 */
	private Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
	/**
	 * One-shot callbacks keyed by function name; each is removed when its return arrives, so only
	 * one pending callback per name is kept.
	 */
	private Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
	/**
	 * Used only for messages with an empty handlerName; it starts as DefaultHandler.
	 */
	private BridgeHandler defaultHandler = new DefaultHandler();

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 没写方法名的消息交给它 */
	public void setDefaultHandler(BridgeHandler handler) {
		defaultHandler = handler;
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		messageHandlers.put(handlerName, handler);
	}

	private void dispatchMessage(JSONObject message) {
		// 放进单引号字符串；javascript: 地址会先做百分号解码
		String json = message.toString().replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25");
		loadUrl(String.format(JS_HANDLE_MESSAGE, json));
	}

	/** 页面说有消息：让它交出队列 */
	void flushMessageQueue() {
		// Overwrites any fetch callback still pending, so overlapping signals share the latest
		// callback.
		responseCallbacks.put(FETCH_QUEUE, new CallBackFunction() {
			@Override
			public void onCallBack(String data) {
				handleQueue(data);
			}
		});
		loadUrl(JS_FETCH_QUEUE);
	}

	/** yy://return/<方法>/<数据>：交给等这个方法的回调 */
	void handlerReturnData(String url) {
		String rest = url.substring(YY_RETURN_DATA.length());
		int slash = rest.indexOf('/');
		String functionName = slash < 0 ? rest : rest.substring(0, slash);
		String data = slash < 0 ? "" : rest.substring(slash + 1);
		// A return with no waiting callback is dropped.
		CallBackFunction f = responseCallbacks.remove(functionName);
		if (f != null) {
			f.onCallBack(data);
		}
	}

	private void handleQueue(String data) {
		JSONArray list;
		try {
			// Malformed queue text is logged and the whole batch is dropped.
			list = new JSONArray(data);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject m = list.optJSONObject(i);
			// Array entries that are not objects are skipped.
			if (m == null) {
				continue;
			}
			// optString gives an empty string when callbackId is absent, which the answer function
			// treats as no reply wanted.
			final String callbackId = m.optString("callbackId");
			CallBackFunction responseFunction = new CallBackFunction() {
				@Override
				public void onCallBack(String responseData) {
					// 页面不要答复时不发
					if (TextUtils.isEmpty(callbackId)) {
						return;
					}
					JSONObject response = new JSONObject();
					try {
						response.put("responseId", callbackId);
						response.put("responseData", responseData);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					dispatchMessage(response);
				}
			};
			String handlerName = m.optString("handlerName");
			// A message naming an unregistered handler is ignored, and the page gets no answer.
			BridgeHandler handler = TextUtils.isEmpty(handlerName) ? defaultHandler : messageHandlers.get(handlerName);
			if (handler != null) {
				handler.handler(m.optString("data"), responseFunction);
			}
		}
	}
}
