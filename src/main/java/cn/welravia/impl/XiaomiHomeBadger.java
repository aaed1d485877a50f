package cn.welravia.impl;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

import me.leolin.shortcutbadger.Badger;
import me.leolin.shortcutbadger.ShortcutBadgeException;

/**
 * 小米桌面角标，交由 ShortcutBadger 自带的小米实现
 */
public class XiaomiHomeBadger implements Badger {

	private final Badger badger = new me.leolin.shortcutbadger.impl.XiaomiHomeBadger();

	public XiaomiHomeBadger() {
	}

	@Override
	public void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException {
		badger.executeBadge(context, componentName, badgeCount);
	}

	/**
	 * 支持的桌面包名
	 */
	@Override
	public List<String> getSupportLaunchers() {
		return badger.getSupportLaunchers();
	}
}
