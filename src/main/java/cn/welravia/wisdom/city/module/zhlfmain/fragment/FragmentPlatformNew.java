/*
 * Builds the "工作台" page: a title bar, a placeholder shown while there is nothing to list, and a
 * vertical stack of collapsible menu groups. On setup it registers itself with FragmentIndexNew,
 * and when that fragment calls onFinishLoadMenu it rebuilds the stack from
 * ZHLFHomeMenu.getMenuListPlatform(). initMenuView first inflates one view per group and fills the
 * parallel lists menuBars and menuGrids. addMenuView then reads both lists by the same index to
 * set each group's title and grid, so it must run after initMenuView. Tapping a grid item hands
 * its MenuEntity to MenuTools.
 */
package cn.welravia.wisdom.city.module.zhlfmain.fragment;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.animation.CommonAnimUtil;
import cn.welravia.wisdom.city.common.title.CommonTitleView;
import cn.welravia.wisdom.city.common.widget.ExpandLayout;
import cn.welravia.wisdom.city.common.widget.GridViewNoScroll;
import cn.welravia.wisdom.city.tools.MenuEntity;
import cn.welravia.wisdom.city.tools.MenuTools;
import cn.welravia.wisdom.city.tools.ZHLFHomeMenu;
import cn.welravia.wisdom.city.tools.adapter.MenuOneAdapter;
import cn.welravia.wisdom.city.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentPlatformNew extends BaseFragment implements
		FragmentIndexNew.OnLoadDataListener {

	/**
	 * Holds the one instance that getInstance hands out; it stays null until the first call.
	 */
	public static FragmentPlatformNew fragmentPlatform;
	private ScrollView scrollView;
	private LinearLayout menuLayout;
	private LinearLayout nodataLayout;
	private LinearLayout.LayoutParams layoutParams;
	private List<GridViewNoScroll> menuGrids; // 菜单grid
	private List<TextView> menuBars; // 菜单组名
	private LayoutInflater mLayoutInflater;
	private CommonTitleView titleView;

	/**
	 * Creates the fragment on the first call and returns that same object on every later call.
	 */
	public static FragmentPlatformNew getInstance() {
		if (fragmentPlatform == null) {
			fragmentPlatform = new FragmentPlatformNew();
		}
		return fragmentPlatform;
	}

	@Override
	protected void initComponents(View view) {
		titleView = (CommonTitleView) view.findViewById(R.id.titleView); // title
		titleView.setLeftButtonVisibility(View.GONE);
		titleView.setTitleText("工作台");
		scrollView = (ScrollView) view.findViewById(R.id.scrollView); // 根容器
		nodataLayout = (LinearLayout) view.findViewById(R.id.nodataLayout);
		menuLayout = (LinearLayout) view.findViewById(R.id.menuLayout);
		// All group views share this one params object, so each group is full width, wraps its
		// height and has 10dp below it.
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = DensityUtil.dip2px(mContext, 10);
		mLayoutInflater = LayoutInflater.from(mContext);
		// The placeholder stays visible until onFinishLoadMenu runs.
		addNoDataView();

		// Registers with the index fragment so that this page is rebuilt once the menu has loaded
		// there.
		FragmentIndexNew.getInstance().setOnLoadDataListener(this);
	}

	/**
	 * Replaces both lists, then appends each new view to menuLayout in order, so index i in
	 * menuBars, menuGrids and menuLayout is the same group. With size 3 it leaves three entries in
	 * each list and three children in the layout.
	 */
	private void initMenuView(int size) {
		menuBars = new ArrayList<TextView>();
		menuGrids = new ArrayList<GridViewNoScroll>();
		for (int i = 0; i < size; i++) {
			final View menuView = mLayoutInflater.inflate(
					R.layout.zhlf_gl_fragment_platform_grid_item_new, null);
			TextView menuBar = (TextView) menuView.findViewById(R.id.menuBar);
			GridViewNoScroll gridView = (GridViewNoScroll) menuView
					.findViewById(R.id.menuGrid);
			RelativeLayout menuTitle = (RelativeLayout) menuView
					.findViewById(R.id.menuTitle);
			final ExpandLayout expandLayout = (ExpandLayout) menuView
					.findViewById(R.id.expandLayout);
			final ImageView togArrow = (ImageView) menuView
					.findViewById(R.id.togArrow);
			// Tapping a group header toggles its ExpandLayout and turns the arrow to match the new
			// isExpand() state.
			menuTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					expandLayout.toggleExpand();
					CommonAnimUtil.startRotateAnimation(expandLayout.isExpand(), togArrow);
					// 展开动画结束后滚动到该菜单组
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// Runs only after the animation's duration has passed, so it uses the
							// group's settled position when it scrolls to that group's
							// coordinates.
							scrollView.smoothScrollTo((int) menuView.getX(), (int) menuView.getY());
						}
					}, expandLayout.getAnimationDuration());
				}
			});
			menuBars.add(menuBar);
			menuGrids.add(gridView);
			menuLayout.addView(menuView, layoutParams);
		}
	}

	@Override
	protected void initData(View view) {

	}

	@Override
	protected int getFragmentViewId() {
		return R.layout.zhlf_gl_fragment_platform_new;
	}

	@Override
	@SuppressWarnings({ "unchecked", "unused" })
	public void onFinishLoadMenu() {
		// Hides the placeholder first; it is shown again below only when the list is empty.
		nodataLayout.setVisibility(View.GONE);
		List<Map<String, Object>> menus = ZHLFHomeMenu.getMenuListPlatform();// 菜单数据
		Map<String, Object> menuItem = new HashMap<String, Object>();
		// Clears the previous groups so that a repeated load does not stack a second copy.
		menuLayout.removeAllViews();
		if (menus.size() == 0) {
			addNoDataView();
		} else {
			// The views must exist before addMenuView reads menuBars and menuGrids by index.
			initMenuView(menus.size());
			for (int i = 0; i < menus.size(); i++) { // 添加菜单
				addMenuView(menus.get(i), i);
			}
		}
	}

	/**
	 * @param map
	 *            菜单组数据
	 * @param index
	 *            菜单组序号
	 */
	@SuppressWarnings("unchecked")
	private void addMenuView(Map<String, Object> map, int index) {
		// index must be below the size passed to initMenuView, or get throws.
		TextView menuBar = menuBars.get(index);
		// A missing MENU_BAR entry is null here and makes toString throw.
		menuBar.setText(map.get(ZHLFHomeMenu.MENU_BAR).toString());
		GridViewNoScroll gridView = menuGrids.get(index);
		// A MENU_LIST value that is not a List throws ClassCastException at this cast.
		final MenuOneAdapter adapter = new MenuOneAdapter(mContext,
				(List<MenuEntity>) map.get(ZHLFHomeMenu.MENU_LIST));
		gridView.setAdapter(adapter);
		// Each tap opens the MenuEntity at the tapped position of this group's own adapter.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is the tapped grid position, which indexes the adapter's list. mContext
				// must be an Activity, or the cast fails.
				MenuTools.startApplication((Activity) mContext,
						adapter.getMenuList().get(position));
			}
		});
	}

	/**
	 * 添加无数据的view
	 */
	private void addNoDataView() {
		// Only makes the placeholder from the fragment layout visible; no view is added.
		nodataLayout.setVisibility(View.VISIBLE);
	}

}
