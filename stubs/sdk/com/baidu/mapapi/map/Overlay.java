/*
 * Stand-in for the Baidu map SDK's Overlay (no registry serves the SDK): something added to a
 * BaiduMap (a Marker or a Polyline); it stays on the map until it is removed or the map cleared.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

	/** The map holding this overlay, or null once it is off the map. */
	BaiduMap map;

	public void remove() {
		if (map != null) {
			map.overlays.remove(this);
			map = null;
		}
	}
}
