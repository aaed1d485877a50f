/*
 * Opens a menu item according to its type. A wap item goes to the in-app browser with the common
 * parameters appended to its URL. A native_app item starts an activity of this app by class name,
 * and an external_app item launches another app's component. Any other type, or a missing required
 * field, shows the feature-in-development toast.
 */
package cn.welravia.wisdom.city.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.city.common.dialog.TipsToast;
import cn.welravia.wisdom.city.common.http.RequestParamsUtil;
import cn.welravia.wisdom.city.module.frame.activity.BrowserActivity;

/**
 * 打开菜单项：wap进浏览器页，native_app启动本应用的界面，external_app启动其他应用
 */
public class MenuTools {

	public static void startApplication(Activity activity, MenuEntity menu) {
		// Types are compared case-sensitively and checked in order, so a wap item with an empty
		// url falls through to the final toast.
		if ("wap".equals(menu.getMenuType()) && !StringUtil.isEmptyOrNull(menu.getUrl())) {
			// 地址后拼上公共参数
			Intent intent = new Intent(activity, BrowserActivity.class);
			intent.putExtra("url", RequestParamsUtil.addRequestParamsWithUrl(activity, menu.getUrl()));
			activity.startActivity(intent);
		} else if ("native_app".equals(menu.getMenuType()) && !StringUtil.isEmptyOrNull(menu.getMain())) {
			try {
				// The class is resolved at runtime, so a name that matches no class shows the
				// toast instead of crashing.
				activity.startActivity(new Intent(activity, Class.forName(menu.getMain())));
			} catch (ClassNotFoundException e) {
				TipsToast.makeErrorTips(activity, "该功能正在开发...");
			}
		} else if ("external_app".equals(menu.getMenuType()) && !StringUtil.isEmptyOrNull(menu.getMain())
				&& !StringUtil.isEmptyOrNull(menu.getPackageName())) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(menu.getPackageName(), menu.getMain()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// A missing target app surfaces as ActivityNotFoundException, and the toast names
				// the menu item.
				TipsToast.makeErrorTips(activity, "请先安装" + menu.getMenuName());
			}
		} else {
			// 未配置地址或界面
			TipsToast.makeErrorTips(activity, "该功能正在开发...");
		}
	}
}
