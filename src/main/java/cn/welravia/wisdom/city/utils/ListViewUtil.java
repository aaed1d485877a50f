/*
 * Sets a ListView's layout height to an explicit pixel value so the list can show fully expanded.
 * When no fixed height is set yet, every adapter row is measured.
 */
package cn.welravia.wisdom.city.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 高度计算
 */
public class ListViewUtil {

	/**
	 * 调整ListView的高度：已设置过固定高度时在其基础上加 offset（像素，可为负），
	 * 否则先按各行高度与分割线算出总高度，再加 offset。
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, int offset) {
		if (listView == null) {
			return;
		}
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int height = params.height;
		if (height < 0) {
			// WRAP_CONTENT / MATCH_PARENT：按子项计算
			height = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
				listItem.measure(0, 0);
				height += listItem.getMeasuredHeight();
			}
			if (listAdapter.getCount() > 0) {
				// Dividers sit only between rows, so 3 rows need 2 divider heights.
				height += listView.getDividerHeight() * (listAdapter.getCount() - 1);
			}
		}
		params.height = Math.max(0, height + offset);
		listView.setLayoutParams(params);
	}
}
