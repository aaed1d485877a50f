/*
 * Stand-in for the Baidu map SDK's Polyline (no registry serves the SDK): a line through points
 * of the map. It is drawn nowhere; it keeps its points.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {

	public final List<LatLng> points;

	Polyline(List<LatLng> points) {
		this.points = points;
	}
}
