/*
 * Work page that reuses the yanshimain FragmentPlatform with its own layout. getPlatformMenus
 * supplies four ZHLFHomeMenu groups, and getInstance keeps one instance in a static field.
 */
package cn.welravia.wisdom.city.module.zhlfmain.fragment;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.tools.MenuEntity;
import cn.welravia.wisdom.city.tools.ZHLFHomeMenu;

import java.util.Arrays;
import java.util.List;

/**
 * 工作台：四组工作菜单(ZHLFHomeMenu)
 */
public class FragmentPlatform extends cn.welravia.wisdom.city.module.yanshimain.fragment.FragmentPlatform {

	private static FragmentPlatform fragmentPlatform;

	public static FragmentPlatform getInstance() {
		if (fragmentPlatform == null) {
			fragmentPlatform = new FragmentPlatform();
		}
		return fragmentPlatform;
	}

	@Override
	protected int getFragmentViewId() {
		return R.layout.zhlf_gl_fragment_platform;
	}

	@Override
	protected List<List<MenuEntity>> getPlatformMenus() {
		// The list order sets the order in which the parent receives the four groups.
		return Arrays.<List<MenuEntity>>asList(ZHLFHomeMenu.getPlatformMenu1(mContext),
				ZHLFHomeMenu.getPlatformMenu2(mContext), ZHLFHomeMenu.getPlatformMenu3(mContext),
				ZHLFHomeMenu.getPlatformMenu4(mContext));
	}
}
