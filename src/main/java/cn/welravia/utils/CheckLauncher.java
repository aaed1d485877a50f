/*
 * Finds the package of the default home app by resolving a HOME intent against default-category
 * matches only.
 */
package cn.welravia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * 当前桌面（HOME）应用
 */
public class CheckLauncher {

	/**
	 * @return 当前默认桌面的包名，取不到时返回 null
	 */
	public static String check(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// A null result, or one without activity info, yields null instead of throwing.
		if (resolveInfo == null || resolveInfo.activityInfo == null) {
			return null;
		}
		return resolveInfo.activityInfo.packageName;
	}
}
