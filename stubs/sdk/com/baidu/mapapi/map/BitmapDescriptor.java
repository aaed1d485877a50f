/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (no registry serves the SDK): a marker's icon,
 * either a picture made from a view or a drawable resource. Nothing draws it, so it holds nothing.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
