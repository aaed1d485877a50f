/*
 * Stand-in for the Baidu map SDK's PolylineOptions (no registry serves the SDK). Nothing draws a
 * line, so only its points are kept.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

	private List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolylineOptions width(int width) {
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Polyline(new ArrayList<LatLng>(points));
	}
}
