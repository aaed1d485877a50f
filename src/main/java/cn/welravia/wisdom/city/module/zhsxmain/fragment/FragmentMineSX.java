/*
 * "Mine" page that reuses the yanshimain FragmentMine with the ZHYP layout and takes its menu from
 * ZHYPHomeMenu. getInstance keeps one instance in a static field.
 */
package cn.welravia.wisdom.city.module.zhsxmain.fragment;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.tools.MenuEntity;
import cn.welravia.wisdom.city.tools.ZHYPHomeMenu;

import java.util.List;

/**
 * 我的：用户、组织和个人菜单(ZHYPHomeMenu)
 */
public class FragmentMineSX extends cn.welravia.wisdom.city.module.yanshimain.fragment.FragmentMine {

	private static FragmentMineSX fragmentMineSX;

	public static FragmentMineSX getInstance() {
		if (fragmentMineSX == null) {
			fragmentMineSX = new FragmentMineSX();
		}
		return fragmentMineSX;
	}

	@Override
	protected int getFragmentViewId() {
		return R.layout.zhyp_gl_fragment_mine;
	}

	@Override
	protected List<MenuEntity> getMineMenu() {
		return ZHYPHomeMenu.getMineMenu(mContext);
	}
}
