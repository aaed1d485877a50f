/*
 * Stand-in for the Baidu map SDK's MapView (no registry serves the SDK). It draws no map: its
 * BaiduMap keeps what would be drawn. Views added with MapViewLayoutParams are kept and laid out
 * at its top left in their own size, since without a renderer no map point has a place on screen.
 * The custom style switch is global, as in the SDK; no style is drawn, so its path and icons are
 * not kept.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class MapView extends ViewGroup {

	/** Whether the custom map style is on (setMapCustomEnable). */
	public static boolean mapCustomEnable;

	private final BaiduMap mMap = new BaiduMap();

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public static void setMapCustomEnable(boolean enable) {
		mapCustomEnable = enable;
	}

	// No map style is drawn, so neither the style nor its icons are kept.
	public static void setCustomMapStylePath(String path) {
	}

	public static void setIconCustom(int themeId) {
	}

	// Nothing renders, so there is nothing to pause, resume or free.
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}
}
