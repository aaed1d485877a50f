/*
 * Stand-in for the outside "volley manager" HTTP SDK (not served by any registry). Written from
 * its callers; the requests are handed on to Volley.
 */
package com.android.volley.manager;

import com.android.volley.Request;

/**
 * Handle of one request sent by RequestManager.
 */
public class LoadController {

	private final Request<?> mRequest;

	LoadController(Request<?> request) {
		mRequest = request;
	}

	/**
	 * Cancels the request; called on the main thread, no callback arrives after it.
	 */
	public void cancel() {
		mRequest.cancel();
	}
}
