/*
 * Work page with three menu grids from ZHYPHomeMenu. Each grid opens the clicked item through
 * MenuTools. While its views are set up it registers with FragmentIndexSX, so setValue can later
 * write the pending count into the second entry of the first grid.
 */
package cn.welravia.wisdom.city.module.zhsxmain.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.title.CommonTitleView;
import cn.welravia.wisdom.city.common.widget.GridViewNoScroll;
import cn.welravia.wisdom.city.tools.MenuEntity;
import cn.welravia.wisdom.city.tools.MenuEntityOne;
import cn.welravia.wisdom.city.tools.MenuTools;
import cn.welravia.wisdom.city.tools.ZHYPHomeMenu;
import cn.welravia.wisdom.city.tools.adapter.MenuOneAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作台：三组工作菜单，"我的案件"显示首页加载的待办数
 */
public class FragmentPlatformSX extends BaseFragment implements FragmentIndexSX.OnLoadDataListener {

	private static FragmentPlatformSX fragmentPlatform;

	/**
	 * The first group is kept so that setValue can change entry 1, which must be a MenuEntityOne
	 * because of the cast there.
	 */
	private ArrayList<MenuEntity> menuList1;

	public static FragmentPlatformSX getInstance() {
		if (fragmentPlatform == null) {
			fragmentPlatform = new FragmentPlatformSX();
		}
		return fragmentPlatform;
	}

	@Override
	protected int getFragmentViewId() {
		return R.layout.zhyp_gl_fragment_platform;
	}

	@Override
	protected void initComponents(View view) {
		CommonTitleView titleView = (CommonTitleView) view.findViewById(R.id.titleView);
		titleView.setLeftButtonVisibility(View.GONE);
		titleView.setTitleText("工作台");

		menuList1 = ZHYPHomeMenu.getPlatformMenu1(mContext);
		initMenu((GridViewNoScroll) view.findViewById(R.id.menu1), menuList1);
		initMenu((GridViewNoScroll) view.findViewById(R.id.menu2), ZHYPHomeMenu.getPlatformMenu2(mContext));
		initMenu((GridViewNoScroll) view.findViewById(R.id.menu3), ZHYPHomeMenu.getPlatformMenu3(mContext));

		// Registration happens after the grids exist, so menuList1 is set before any setValue
		// call.
		listenToIndex();
	}

	/**
	 * 向首页登记以收到待办数；其他版本的工作台向各自的首页登记
	 */
	protected void listenToIndex() {
		// Subclasses override this to register with their own home page instead.
		FragmentIndexSX.getInstance().setOnLoadDataListener(this);
	}

	@Override
	protected void initData(View view) {
	}

	/**
	 * The list is final and captured by the click listener, so position always indexes the list
	 * this grid was built with.
	 */
	private void initMenu(GridViewNoScroll gridView, final List<MenuEntity> menuList) {
		gridView.setAdapter(new MenuOneAdapter(mContext, menuList));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenuTools.startApplication(getActivity(), menuList.get(position));
			}
		});
	}

	/**
	 * 首页待办数
	 */
	@Override
	public void setValue(int unPendCount) {
		((MenuEntityOne) menuList1.get(1)).setCount(unPendCount);
	}
}
