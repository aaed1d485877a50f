/*
 * Stand-in for the Baidu map SDK's MapViewLayoutParams (no registry serves the SDK): where a view
 * added to a MapView sits; in mapMode at a point of the map (yOffset px below it, above when
 * negative).
 */
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

public final class MapViewLayoutParams extends ViewGroup.LayoutParams {

	public enum ELayoutMode {
		mapMode, absoluteMode
	}

	public final ELayoutMode layoutMode;
	public final LatLng position;
	public final int yOffset;

	MapViewLayoutParams(int width, int height, ELayoutMode layoutMode, LatLng position, int yOffset) {
		super(width, height);
		this.layoutMode = layoutMode;
		this.position = position;
		this.yOffset = yOffset;
	}

	public static final class Builder {
		private ELayoutMode layoutMode = ELayoutMode.absoluteMode;
		private LatLng position;
		private int width = WRAP_CONTENT;
		private int height = WRAP_CONTENT;
		private int yOffset;

		public Builder layoutMode(ELayoutMode layoutMode) {
			this.layoutMode = layoutMode;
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
			this.yOffset = yOffset;
			return this;
		}

		public MapViewLayoutParams build() {
			return new MapViewLayoutParams(width, height, layoutMode, position, yOffset);
		}
	}
}
