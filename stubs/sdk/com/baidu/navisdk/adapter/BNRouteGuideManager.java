/*
 * Stand-in for the Baidu navigation SDK's guide manager (no registry serves the SDK): the guide
 * screen's engine side. Its guide view is a plain View that shows nothing; it is told the hosting
 * activity's lifecycle, and Back ends the guidance (OnNavigationListener.onNaviGuideEnd).
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;

public class BNRouteGuideManager {

	public interface OnNavigationListener {
		/** The guidance has ended; the host closes its screen. */
		void onNaviGuideEnd();
	}

	private static final BNRouteGuideManager INSTANCE = new BNRouteGuideManager();

	private OnNavigationListener mListener;

	public static BNRouteGuideManager getInstance() {
		return INSTANCE;
	}

	/** Starts the guidance for the host activity and returns its view. */
	public View onCreate(Activity activity, OnNavigationListener listener) {
		mListener = listener;
		BNOuterLogUtil.log("guide onCreate " + activity.getClass().getSimpleName());
		return new View(activity);
	}

	public void onStart() {
		BNOuterLogUtil.log("guide onStart");
	}

	public void onResume() {
		BNOuterLogUtil.log("guide onResume");
	}

	public void onPause() {
		BNOuterLogUtil.log("guide onPause");
	}

	public void onStop() {
		BNOuterLogUtil.log("guide onStop");
	}

	public void onDestroy() {
		mListener = null;
		BNOuterLogUtil.log("guide onDestroy");
	}

	/** Back ends the guidance; the stand-in asks no confirmation whatever isNeedConfirm says. */
	public void onBackPressed(boolean isNeedConfirm) {
		BNOuterLogUtil.log("guide onBackPressed");
		if (mListener != null) {
			mListener.onNaviGuideEnd();
		}
	}
}
