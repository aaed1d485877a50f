/*
 * Stand-in for the statistics service's SDK (usage time, logins, crashes), which no registry
 * serves. It records the events in this device's log and sends nothing.
 */
package cn.welravia.xm.stat.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class FFcsStat {

	private static final String TAG = "FFcsStat";

	private static synchronized void record(String event) {
		Log.d(TAG, event);
	}

	public static void startWithConfig(Application application) {
		record("start " + application.getPackageName());
	}

	public static void openCrashHandler(Application application) {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				record("crash " + e);
				if (previous != null) {
					previous.uncaughtException(t, e);
				}
			}
		});
	}

	public static void onResume(Context context) {
		record("resume " + (context == null ? null : context.getClass().getName()));
	}

	public static void onPause(Context context) {
		record("pause " + (context == null ? null : context.getClass().getName()));
	}

	public static void uploadUserTime(Context context) {
		record("userTime");
	}

	public static void onUserLogin(Context context, String userName) {
		record("login " + userName);
	}
}
