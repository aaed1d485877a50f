/*
 * Builds the mine page: the title, then one inflated row per menu entry from getMineMenu, each row
 * opening its menu through MenuTools. The user name and org texts stay empty until doNext reads
 * saved values through AppContextUtil, so doNext must run after initComponents has found those
 * views. getInstance keeps one shared instance in a static field.
 */
package cn.welravia.wisdom.city.module.yanshimain.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.title.CommonTitleView;
import cn.welravia.wisdom.city.tools.MenuEntity;
import cn.welravia.wisdom.city.tools.MenuTools;
import cn.welravia.wisdom.city.tools.YANSHIHomeMenu;

import java.util.List;

/**
 * 我的：用户、组织和个人菜单
 */
public class FragmentMine extends BaseFragment {

	private static FragmentMine fragmentMine;

	private TextView userName;
	private TextView userOrg;

	public static FragmentMine getInstance() {
		if (fragmentMine == null) {
			fragmentMine = new FragmentMine();
		}
		return fragmentMine;
	}

	@Override
	protected int getFragmentViewId() {
		return R.layout.zhlf_gl_fragment_mine;
	}

	@Override
	protected void initComponents(View view) {
		CommonTitleView titleView = (CommonTitleView) view.findViewById(R.id.titleView);
		titleView.setLeftButtonVisibility(View.GONE);
		titleView.setTitleText("我的");
		userName = (TextView) view.findViewById(R.id.userName);
		userOrg = (TextView) view.findViewById(R.id.userOrg);

		// 每个菜单一行，点击打开对应界面
		LinearLayout menuLayout = (LinearLayout) view.findViewById(R.id.menuLayout);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Rows are appended in menu order; getMenuIcon must hold a resource id written as digits,
		// or Integer.parseInt throws NumberFormatException.
		for (final MenuEntity menu : getMineMenu()) {
			// attachToRoot false gives the row menuLayout's layout params without adding it; it is
			// added explicitly once its listener is set.
			View row = inflater.inflate(R.layout.tab4_menu_list, menuLayout, false);
			((ImageView) row.findViewById(R.id.menuImg)).setImageResource(Integer.parseInt(menu.getMenuIcon()));
			((TextView) row.findViewById(R.id.menuName)).setText(menu.getMenuName());
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getActivity() is read at click time, so the menu opens from whatever
					// activity the fragment is attached to then.
					MenuTools.startApplication(getActivity(), menu);
				}
			});
			menuLayout.addView(row);
		}
	}

	/**
	 * 个人菜单；其他版本的"我的"页面换成各自的菜单
	 */
	protected List<MenuEntity> getMineMenu() {
		return YANSHIHomeMenu.getMineMenu(mContext);
	}

	/**
	 * Nothing is loaded when the view is created; the texts are filled only by doNext.
	 */
	@Override
	protected void initData(View view) {
	}

	/**
	 * 组织确定后显示用户和组织
	 */
	public void doNext() {
		// The texts show whatever getValue returns for partyName and userOrgName, so those values
		// must be stored before doNext runs.
		userName.setText(AppContextUtil.getValue(mContext, "partyName"));
		userOrg.setText(AppContextUtil.getValue(mContext, "userOrgName"));
	}
}
