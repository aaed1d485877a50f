/*
 * Base for request objects: the constructor takes a context it does not store, and cancel does
 * nothing unless a subclass overrides it.
 */
package cn.welravia.wisdom.base.bo;

import android.content.Context;

/**
 * The project's own base of the Bo objects that send requests. BaseVolleyBo extends it: it sends
 * the requests through RequestManager and overrides cancel() to stop the last one.
 */
public class VolleyBo {

	public VolleyBo(Context context) {
	}

	/**
	 * Cancels the current request; does nothing here, BaseVolleyBo overrides it.
	 */
	public void cancel() {
	}
}
