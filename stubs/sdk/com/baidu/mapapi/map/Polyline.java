/*
 * Stand-in for the Baidu map SDK's Polyline (no registry serves the SDK): a line through points
 * of the map. It is drawn nowhere; it keeps its points, width (px) and ARGB colour.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {

	public final List<LatLng> points;
	public final int width;
	public final int color;

	Polyline(List<LatLng> points, int width, int color) {
		this.points = points;
		this.width = width;
		this.color = color;
	}
}
