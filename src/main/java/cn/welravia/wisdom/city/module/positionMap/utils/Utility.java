/*
 * Sizes a ListView from its adapter's rows by measuring each row and writing the sum into the
 * list's layout params.
 */
package cn.welravia.wisdom.city.module.positionMap.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 高度计算
 */
public class Utility {

	/**
	 * 让ListView显示全部行，最多maxRows行（更多的行在其中滚动）：高度为这些行与其间分割线之和
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, int maxRows) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// e.g. 5 rows, maxRows 3, each row 40 px and the divider 1 px: 3 * 40 + 2 * 1 = 122.
		int rows = Math.min(listAdapter.getCount(), maxRows);
		int height = 0;
		for (int i = 0; i < rows; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
			// height regardless of the list's width.
			listItem.measure(0, 0);
			height += listItem.getMeasuredHeight();
		}
		// With no rows the height is set to 0.
		if (rows > 0) {
			height += listView.getDividerHeight() * (rows - 1);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height;
		listView.setLayoutParams(params);
	}
}
