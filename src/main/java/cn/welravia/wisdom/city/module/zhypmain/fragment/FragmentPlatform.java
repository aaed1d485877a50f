/*
 * Yanping workbench that behaves exactly like the parent platform screen, except that it registers
 * itself as the index fragment's load listener so it receives that index's load callbacks.
 */
package cn.welravia.wisdom.city.module.zhypmain.fragment;

import cn.welravia.wisdom.city.module.zhsxmain.fragment.FragmentPlatformSX;

/**
 * 延平工作台：与松溪的相同，"我的案件"显示延平首页加载的待办数
 */
public class FragmentPlatform extends FragmentPlatformSX implements FragmentIndex.OnLoadDataListener {

	private static FragmentPlatform fragmentPlatform;

	public static FragmentPlatform getInstance() {
		if (fragmentPlatform == null) {
			fragmentPlatform = new FragmentPlatform();
		}
		return fragmentPlatform;
	}

	@Override
	protected void listenToIndex() {
		// Replaces any load listener the index singleton held before, so this instance becomes the
		// one that is notified.
		FragmentIndex.getInstance().setOnLoadDataListener(this);
	}
}
