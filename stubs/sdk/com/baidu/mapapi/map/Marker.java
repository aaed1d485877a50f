/*
 * Stand-in for the Baidu map SDK's Marker (no registry serves the SDK): an icon at a point of the
 * map. It is drawn nowhere; it keeps its point, icon, z-index and whether it may be dragged.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	// Set from other threads too (an animation may move a marker from its worker).
	private volatile LatLng position;
	final BitmapDescriptor icon;
	final int zIndex;
	final boolean draggable;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex, boolean draggable) {
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
		this.draggable = draggable;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}
}
