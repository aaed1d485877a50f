/*
 * Thin static wrappers that hand badge counts to the ShortcutBadger library; the notification
 * variant attaches the count to a Notification rather than setting it directly.
 */
package cn.welravia.badger;

import android.app.Notification;
import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 桌面角标，交由 ShortcutBadger 处理
 */
public class SendBadger {

	/**
	 * 设置角标数字，count 为 0 时清除角标
	 * @return 当前桌面是否成功设置
	 */
	public static boolean applyCount(Context context, int count) {
		return ShortcutBadger.applyCount(context, count);
	}

	/**
	 * 小米桌面：角标数字随通知设置，须在通知发出前调用
	 */
	public static void applyXiaomiBadger(Context context, Notification notification, int count) {
		ShortcutBadger.applyNotification(context, notification, count);
	}
}
