/*
 * Stand-in for the Baidu map SDK's BaiduMap (no registry serves the SDK), the map of a MapView.
 * It renders nothing: it keeps its overlays (markers, lines), the info window shown and its
 * status (centre, zoom) in fields, and tap(Marker) calls the marker-click listener as a tap on
 * that marker would.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	static final float DEFAULT_ZOOM = 12;

	/** The overlays on the map, in the order they were added. */
	public final List<Overlay> overlays = new ArrayList<Overlay>();
	/** The info window shown, or null. */
	public InfoWindow infoWindow;
	/** Where the map looks; at first the SDK's default view (Beijing). */
	public MapStatus mapStatus = new MapStatus(new LatLng(39.914935, 116.403119), DEFAULT_ZOOM);
	private OnMarkerClickListener markerClickListener;

	public interface OnMarkerClickListener {
		/** True when the click is handled. */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	/** Takes every overlay and the info window off the map. */
	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		infoWindow = null;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
	}

	/** Shows the window in place of the one shown. */
	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Nothing here drags a marker. */
	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
	}

	/** A tap on the marker: the click listener hears of it when the marker is on this map. */
	public boolean tap(Marker marker) {
		// tap belongs only to this stub. The SDK's BaiduMap has no such method, and there its
		// marker-click listener hears only touches on a drawn marker.
		return marker.map == this && markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}
}
