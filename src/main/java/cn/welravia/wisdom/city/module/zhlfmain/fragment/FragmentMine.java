/*
 * "Mine" page that reuses the yanshimain FragmentMine and takes its menu from ZHLFHomeMenu.
 * getInstance keeps one instance in its own static field.
 */
package cn.welravia.wisdom.city.module.zhlfmain.fragment;

import cn.welravia.wisdom.city.tools.MenuEntity;
import cn.welravia.wisdom.city.tools.ZHLFHomeMenu;

import java.util.List;

/**
 * 我的：用户、组织和个人菜单(ZHLFHomeMenu)
 */
public class FragmentMine extends cn.welravia.wisdom.city.module.yanshimain.fragment.FragmentMine {

	private static FragmentMine fragmentMine;

	public static FragmentMine getInstance() {
		if (fragmentMine == null) {
			fragmentMine = new FragmentMine();
		}
		return fragmentMine;
	}

	@Override
	protected List<MenuEntity> getMineMenu() {
		return ZHLFHomeMenu.getMineMenu(mContext);
	}
}
