/*
 * Stand-in for the Baidu map SDK's MapViewLayoutParams (no registry serves the SDK): where a view
 * added to a MapView sits; in mapMode at a point of the map (yOffset px below it, above when
 * negative). Without a renderer no map point has a place on screen, so only the view's size and
 * point are kept: the stand-in MapView lays the view out at its top left.
 */
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

public final class MapViewLayoutParams extends ViewGroup.LayoutParams {

	public enum ELayoutMode {
		mapMode
	}

	public final LatLng position;

	MapViewLayoutParams(int width, int height, LatLng position) {
		super(width, height);
		this.position = position;
	}

	public static final class Builder {
		private LatLng position;
		private int width = WRAP_CONTENT;
		private int height = WRAP_CONTENT;

		public Builder layoutMode(ELayoutMode layoutMode) {
			return this;
		}

		public Builder position(LatLng position) {
			this.position = position;
			return this;
		}

		public Builder width(int width) {
			this.width = width;
			return this;
		}

		public Builder height(int height) {
			this.height = height;
			return this;
		}

		public Builder yOffset(int yOffset) {
			return this;
		}

		public MapViewLayoutParams build() {
			return new MapViewLayoutParams(width, height, position);
		}
	}
}
