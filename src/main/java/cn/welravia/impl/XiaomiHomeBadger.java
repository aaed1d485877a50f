/*
 * Wraps the ShortcutBadger library badger of the same simple name and exposes only its list of
 * supported launcher packages.
 */
package cn.welravia.impl;

import java.util.List;

import me.leolin.shortcutbadger.Badger;

/**
 * 小米桌面角标：支持哪些桌面，问 ShortcutBadger 自带的小米实现
 */
public class XiaomiHomeBadger {

	private final Badger badger = new me.leolin.shortcutbadger.impl.XiaomiHomeBadger();

	public XiaomiHomeBadger() {
	}

	/**
	 * 支持的桌面包名
	 */
	public List<String> getSupportLaunchers() {
		return badger.getSupportLaunchers();
	}
}
