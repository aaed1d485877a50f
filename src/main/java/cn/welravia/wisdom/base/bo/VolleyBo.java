/*
 * Stand-in for the Bo base class of the outside "volley manager" HTTP SDK (not served by any
 * registry). Written from its callers; the requests themselves are handed on to Volley by
 * RequestManager.
 */
package cn.welravia.wisdom.base.bo;

import android.content.Context;

/**
 * Base of the Bo objects that send requests.
 */
public class VolleyBo {

	protected Context mContext;

	public VolleyBo(Context context) {
		mContext = context;
	}

	/**
	 * Cancels the current request; does nothing here, BaseVolleyBo overrides it.
	 */
	public void cancel() {
	}
}
