/*
 * Static string and boolean storage in one private SharedPreferences file reached through the
 * application context, plus a reader for the SIM subscriber id.
 */
package cn.welravia.wisdom.base.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

/**
 * 应用键值存储：所有值存在同一个SharedPreferences中
 */
public class AppContextUtil {

	private static final String PREFERENCES_NAME = "app_context";

	private static SharedPreferences getPreferences(Context context) {
		// Going through the application context gives every caller the same file, whatever context
		// it passes.
		return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 未保存过的键返回""
	 */
	public static String getValue(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void setValue(Context context, String key, String value) {
		// commit writes synchronously and blocks the calling thread until the change is stored.
		getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * 未保存过的键返回false
	 */
	public static Boolean getBoolean(Context context, String key) {
		// Returns a boxed Boolean that is never null here, since the default is false.
		return getPreferences(context).getBoolean(key, false);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 手机卡IMSI，取不到时返回""
	 */
	public static String getMobileIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm == null ? null : tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			// Without the phone permission the call throws SecurityException, which is mapped to
			// an empty string just like a missing SIM.
			return "";
		}
	}
}
