/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (no registry serves the SDK): a marker's icon,
 * either a picture made from a view or a drawable resource.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	/** The picture made from a view, or null for a resource icon. */
	final Bitmap bitmap;
	/** The drawable resource of the icon, or 0 for a view picture. */
	final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}
}
