/*
 * Forwards to android.util.Log under one fixed tag; String.valueOf turns a null message into the
 * text null.
 */
package cn.welravia.wisdom.base.tools;

/**
 * 日志工具，统一使用一个TAG
 */
public class Log {

	private static final String TAG = "wisdom";

	public static void d(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		android.util.Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String msg, Throwable tr) {
		android.util.Log.e(TAG, String.valueOf(msg), tr);
	}
}
