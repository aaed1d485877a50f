/*
 * Stand-in for the outside "volley manager" HTTP SDK (not served by any registry). Written from
 * its callers; the requests are handed on to Volley.
 */
package com.android.volley.manager;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class RequestManager {

	/**
	 * Callbacks of a request. onRequest() comes on the caller's thread before the request is
	 * sent; onSuccess/onError come on the main thread, and none comes after the request is
	 * cancelled.
	 */
	public interface RequestListener {
		void onRequest();

		void onSuccess(String response, Map<String, String> headers, String url, int actionId);

		void onError(String errorMsg, String url, int actionId);
	}

	private static final RequestManager INSTANCE = new RequestManager();

	private volatile RequestQueue mRequestQueue;

	private RequestManager() {
	}

	public static RequestManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Creates the request queue; a second call keeps the first queue.
	 */
	public synchronized void init(Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context);
		}
	}

	/**
	 * Sends a POST. data is a RequestMap or null (an empty form): a File value makes it
	 * multipart/form-data, otherwise it is an urlencoded UTF-8 form.
	 */
	public LoadController post(String url, Object data, RequestListener requestListener,
			boolean shouldCache, int timeoutMs, int retryTimes, int actionId) {
		RequestQueue queue = mRequestQueue;
		if (queue == null) {
			throw new IllegalStateException("RequestManager.init(Context) must be called before post()");
		}
		if (data != null && !(data instanceof RequestMap)) {
			throw new IllegalArgumentException("data must be a RequestMap or null, not " + data.getClass().getName());
		}
		PostRequest request = new PostRequest(url, (RequestMap) data, requestListener, actionId);
		request.setShouldCache(shouldCache && !request.isMultipart());
		request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, retryTimes, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		if (requestListener != null) {
			requestListener.onRequest();
		}
		queue.add(request);
		return new LoadController(request);
	}
}
