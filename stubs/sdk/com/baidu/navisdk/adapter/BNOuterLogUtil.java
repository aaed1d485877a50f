/*
 * Stand-in for the Baidu navigation SDK's log switch (no registry serves the SDK): while it is
 * on, the stand-in navigation classes log what they do under the tag "BNSDK".
 */
package com.baidu.navisdk.adapter;

import android.util.Log;

public class BNOuterLogUtil {

	private static boolean sLogOn;

	public static void setLogSwitcher(boolean on) {
		sLogOn = on;
	}

	static void log(String message) {
		if (sLogOn) {
			Log.d("BNSDK", message);
		}
	}
}
