/*
 * Stand-in for the Baidu map SDK's BaiduMapOptions (no registry serves the SDK): the options a
 * MapView is made with; the app sets none, so the stand-in has none.
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions {
}
