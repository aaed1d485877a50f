/*
 * Stand-in for the Baidu map SDK's Marker (no registry serves the SDK): an icon at a point of the
 * map. It is drawn nowhere; it keeps its point.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	// Set from other threads too (an animation may move a marker from its worker).
	private volatile LatLng position;

	Marker(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}
}
