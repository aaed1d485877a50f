/*
 * Stand-in for the push service's SDK, which no registry serves. Nothing registers this device
 * with a push server here, so the registration id stays "".
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static String getRegistrationID(Context context) {
		return "";
	}
}
