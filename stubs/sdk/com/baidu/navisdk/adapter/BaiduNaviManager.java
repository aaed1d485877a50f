/*
 * Stand-in for the Baidu navigation SDK's manager (no registry serves the SDK): a device and
 * renderer stand-in that plans nothing. init answers on the main thread: success when the data
 * folder (sdcardRootPath/appFolderName) is a writable directory, as the engine keeps its data
 * there, else failure. Its key check has no key server to ask and always refuses. The engine then
 * stays up for the life of the app. launchNavigator hands a route of a start and an end back
 * through RoutePlanListener.onJumpToNavigator, so the app opens its guide screen.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.app.AppGlobals;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.List;

public class BaiduNaviManager {

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	/** TTS play state; the stand-in speaks nothing, so it is never called. */
	public interface TTSPlayStateListener {
		void playStart();

		void playEnd();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	/** The application whose process started the engine. */
	private static Context sInitedApp;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	/** Whether the engine is up in this app's process. */
	public static boolean isNaviInited() {
		return sInitedApp != null && sInitedApp == AppGlobals.getInitialApplication();
	}

	public void init(final Activity activity, final String sdcardRootPath, final String appFolderName,
			final NaviInitListener listener, BNOuterTTSPlayerCallback ttsCallback, Handler ttsHandler,
			TTSPlayStateListener ttsStateListener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.initStart();
				File dataDir = new File(sdcardRootPath, appFolderName);
				if (!dataDir.isDirectory() || !dataDir.canWrite()) {
					BNOuterLogUtil.log("init failed: no data folder " + dataDir);
					listener.initFailed();
					return;
				}
				// no key server here: the key check always refuses
				listener.onAuthResult(1, "no key server");
				sInitedApp = activity.getApplicationContext();
				BNOuterLogUtil.log("init success, data in " + dataDir);
				listener.initSuccess();
			}
		});
	}

	/**
	 * preference and isGPSNav are never read. The SDK plans the route by the preference and
	 * simulates the drive when isGPSNav is false, while here any list of two or more nodes leads
	 * straight to onJumpToNavigator.
	 */
	public void launchNavigator(Activity activity, final List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
			final RoutePlanListener listener) {
		if (!isNaviInited()) {
			BNOuterLogUtil.log("launchNavigator before init");
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (nodes == null || nodes.size() < 2) {
					listener.onRoutePlanFailed();
				} else {
					BNOuterLogUtil.log("route " + nodes);
					listener.onJumpToNavigator();
				}
			}
		});
	}
}
