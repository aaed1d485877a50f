/*
 * Builds the platform page: the title, then four grids, each bound to one menu group from
 * getPlatformMenus and opening the tapped entry through MenuTools. getInstance keeps one shared
 * instance in a static field, and initData does nothing.
 */
package cn.welravia.wisdom.city.module.yanshimain.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.title.CommonTitleView;
import cn.welravia.wisdom.city.common.widget.GridViewNoScroll;
import cn.welravia.wisdom.city.tools.MenuEntity;
import cn.welravia.wisdom.city.tools.MenuTools;
import cn.welravia.wisdom.city.tools.YANSHIHomeMenu;
import cn.welravia.wisdom.city.tools.adapter.MenuOneAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 工作台：四组工作菜单
 */
public class FragmentPlatform extends BaseFragment {

	private static FragmentPlatform fragmentPlatform;

	public static FragmentPlatform getInstance() {
		if (fragmentPlatform == null) {
			fragmentPlatform = new FragmentPlatform();
		}
		return fragmentPlatform;
	}

	@Override
	protected int getFragmentViewId() {
		return R.layout.yanshi_gl_fragment_platform;
	}

	@Override
	protected void initComponents(View view) {
		CommonTitleView titleView = (CommonTitleView) view.findViewById(R.id.titleView);
		titleView.setLeftButtonVisibility(View.GONE);
		titleView.setTitleText("工作台");

		List<List<MenuEntity>> menus = getPlatformMenus();
		// Grid i gets menus.get(i), so getPlatformMenus must return at least four lists in this
		// order; a fifth would be ignored and fewer than four throw IndexOutOfBoundsException.
		int[] ids = { R.id.menu1, R.id.menu2, R.id.menu3, R.id.menu4 };
		for (int i = 0; i < ids.length; i++) {
			initMenu((GridViewNoScroll) view.findViewById(ids[i]), menus.get(i));
		}
	}

	/**
	 * 四组工作菜单；其他版本的工作台换成各自的菜单
	 */
	protected List<List<MenuEntity>> getPlatformMenus() {
		// The explicit type argument fixes the element type as List<MenuEntity>, whatever list
		// type each getPlatformMenu method returns.
		return Arrays.<List<MenuEntity>>asList(YANSHIHomeMenu.getPlatformMenu1(mContext),
				YANSHIHomeMenu.getPlatformMenu2(mContext), YANSHIHomeMenu.getPlatformMenu3(mContext),
				YANSHIHomeMenu.getPlatformMenu4(mContext));
	}

	@Override
	protected void initData(View view) {
	}

	private void initMenu(GridViewNoScroll gridView, final List<MenuEntity> menuList) {
		// Each grid gets its own MenuOneAdapter over the list passed in, the same list the click
		// listener reads.
		gridView.setAdapter(new MenuOneAdapter(mContext, menuList));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the list the adapter was given, so the tap opens the entry
				// shown in that cell.
				MenuTools.startApplication(getActivity(), menuList.get(position));
			}
		});
	}
}
