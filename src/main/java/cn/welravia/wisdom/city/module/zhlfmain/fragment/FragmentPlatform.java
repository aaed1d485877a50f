package cn.welravia.wisdom.city.module.zhlfmain.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.title.CommonTitleView;
import cn.welravia.wisdom.city.common.widget.GridViewNoScroll;
import cn.welravia.wisdom.city.tools.MenuEntity;
import cn.welravia.wisdom.city.tools.MenuTools;
import cn.welravia.wisdom.city.tools.ZHLFHomeMenu;
import cn.welravia.wisdom.city.tools.adapter.MenuOneAdapter;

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
		return R.layout.zhlf_gl_fragment_platform;
	}

	@Override
	protected void initComponents(View view) {
		CommonTitleView titleView = (CommonTitleView) view.findViewById(R.id.titleView);
		titleView.setLeftButtonVisibility(View.GONE);
		titleView.setTitleText("工作台");

		initMenu((GridViewNoScroll) view.findViewById(R.id.menu1), ZHLFHomeMenu.getPlatformMenu1(mContext));
		initMenu((GridViewNoScroll) view.findViewById(R.id.menu2), ZHLFHomeMenu.getPlatformMenu2(mContext));
		initMenu((GridViewNoScroll) view.findViewById(R.id.menu3), ZHLFHomeMenu.getPlatformMenu3(mContext));
		initMenu((GridViewNoScroll) view.findViewById(R.id.menu4), ZHLFHomeMenu.getPlatformMenu4(mContext));
	}

	@Override
	protected void initData(View view) {
	}

	private void initMenu(GridViewNoScroll gridView, final List<MenuEntity> menuList) {
		gridView.setAdapter(new MenuOneAdapter(mContext, menuList));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenuTools.startApplication(getActivity(), menuList.get(position));
			}
		});
	}
}
