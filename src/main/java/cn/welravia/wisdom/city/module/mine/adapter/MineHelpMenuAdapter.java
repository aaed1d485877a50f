/*
 * Adapts a MenuEntity list for a list view, showing only each entry's name in the menuName
 * TextView of mine_help_menu_list.
 */
package cn.welravia.wisdom.city.module.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.tools.MenuEntity;

import java.util.ArrayList;

/**
 * 帮助与建议：每行一个菜单名称
 */
public class MineHelpMenuAdapter extends BaseAdapter {

	private ArrayList<MenuEntity> menuList;
	private LayoutInflater mInflater;

	/**
	 * The list is held by reference, so changes to it appear once notifyDataSetChanged is called.
	 */
	public MineHelpMenuAdapter(Context context, ArrayList<MenuEntity> menuList) {
		this.menuList = menuList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return menuList.size();
	}

	@Override
	public Object getItem(int position) {
		return menuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when entries are added, removed or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is and only its text is reset.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mine_help_menu_list, parent, false);
		}
		((TextView) convertView.findViewById(R.id.menuName)).setText(menuList.get(position).getMenuName());
		return convertView;
	}
}
