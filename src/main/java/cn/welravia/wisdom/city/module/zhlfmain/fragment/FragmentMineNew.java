/*
 * The same page as FragmentMine with a different layout. Its getInstance hides the parent's and
 * caches a separate instance.
 */
package cn.welravia.wisdom.city.module.zhlfmain.fragment;

import cn.welravia.wisdom.city.R;

/**
 * 新版我的：布局不同，其余同FragmentMine
 */
public class FragmentMineNew extends FragmentMine {

	private static FragmentMineNew fragmentMineNew;

	public static FragmentMineNew getInstance() {
		if (fragmentMineNew == null) {
			fragmentMineNew = new FragmentMineNew();
		}
		return fragmentMineNew;
	}

	@Override
	protected int getFragmentViewId() {
		return R.layout.zhlf_gl_fragment_mine_new;
	}
}
