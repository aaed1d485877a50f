/*
 * Stand-in for the Baidu map SDK's initializer (no registry serves the SDK). The real one loads
 * the map engine and checks the app's key; the stand-in map views draw nothing and check no key,
 * so there is nothing to load.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
