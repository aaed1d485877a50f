/*
 * Android Handler base that passes messages to subclasses only while the owning Activity or
 * Fragment is still usable. The owner is held weakly, so queued messages do not keep it alive.
 */
package cn.welravia.wisdom.city.common.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

public abstract class BaseHandler extends Handler {
	protected WeakReference<Activity> activityWeakReference;
	protected WeakReference<Fragment> fragmentWeakReference;

	private BaseHandler() {

	}

	public BaseHandler(Activity activity) {
		this.activityWeakReference = new WeakReference<Activity>(activity);
	}

	public BaseHandler(Fragment fragment) {
		this.fragmentWeakReference = new WeakReference<Fragment>(fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		// && binds tighter than ||, so this reads as (activity alive) || (fragment alive). Each
		// constructor sets only one reference, so the other side is null and false.
		if (this.activityWeakReference != null && this.activityWeakReference.get() != null && !this.activityWeakReference.get().isFinishing()
				|| this.fragmentWeakReference != null && this.fragmentWeakReference.get() != null && !this.fragmentWeakReference.get().isRemoving()) {
			handleMessage(msg, msg.what);
		} else {
			// Once the owner is gone, pending messages with the same what are dropped instead of
			// delivered.
			this.removeMessages(msg.what);
		}
	}

	public abstract void handleMessage(Message msg, int what);
}
