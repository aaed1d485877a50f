/*
 * Stand-in for the Baidu map SDK's BitmapDescriptorFactory (no registry serves the SDK).
 */
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	/** The icon of a view; nothing draws it, so no picture of the view is made. */
	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor();
	}

	/** The icon of a drawable resource; nothing draws it, so it is not loaded. */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
