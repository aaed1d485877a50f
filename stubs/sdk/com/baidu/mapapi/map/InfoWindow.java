/*
 * Stand-in for the Baidu map SDK's InfoWindow (no registry serves the SDK): a view shown over a
 * point of the map, yOffset px above it when negative. BaiduMap keeps the one shown.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public final View view;
	public final LatLng position;

	/**
	 * yOffset is dropped here, whereas the SDK shifts the window by it.
	 */
	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
	}
}
