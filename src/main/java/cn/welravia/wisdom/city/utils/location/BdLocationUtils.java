/*
 * Wraps Baidu location services for one-shot fixes with an address and for periodic track fixes.
 * One-shot requests use the application's location service, and each listener removes itself after
 * its first callback. The track uses its own service with a set scan interval and no address
 * lookup, and every new track request replaces it. onSuccess fires only for GPS or network fixes,
 * and onFail fires for any other result type.
 */
package cn.welravia.wisdom.city.utils.location;

import android.content.Context;

import cn.welravia.wisdom.city.application.CommunityApplication;
import cn.welravia.wisdom.city.config.Constant;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度定位：单次定位（带地址）与轨迹定位，结果为BD-09坐标
 */
public class BdLocationUtils {

	private static BdLocationUtils instance;

	// 单次定位用应用的定位服务，同时发起的请求共用一次定位结果
	private LocationService pointService;
	/**
	 * Pending one-shot listeners, kept so stopBDlocationPoint can unregister those that have not
	 * fired yet.
	 */
	private List<BDLocationListener> pointListeners = new ArrayList<BDLocationListener>();
	// 轨迹定位用单独的定位服务，和单次定位互不影响
	private LocationService trackService;

	public static synchronized BdLocationUtils getInstance() {
		if (instance == null) {
			instance = new BdLocationUtils();
		}
		return instance;
	}

	/**
	 * 单次定位，带地址
	 */
	public void getBDlocationPoint(Context context, final OnBDlocationListener listener) {
		pointService = ((CommunityApplication) context.getApplicationContext()).locationService;
		BDLocationListener bdListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Unregistering on the first callback makes the request one-shot even if the
				// service keeps delivering.
				pointService.unregisterListener(this);
				pointListeners.remove(this);
				if (isFix(location)) {
					listener.onSuccess(location);
				} else {
					listener.onFail();
				}
			}
		};
		pointListeners.add(bdListener);
		pointService.registerListener(bdListener);
		pointService.start();
	}

	/**
	 * 取消还没有结果的单次定位
	 */
	public void stopBDlocationPoint() {
		if (pointService == null) {
			return;
		}
		for (BDLocationListener bdListener : pointListeners) {
			pointService.unregisterListener(bdListener);
		}
		pointListeners.clear();
		// Also stops the application's shared service, so no cancelled request receives a result.
		pointService.stop();
	}

	/**
	 * 轨迹定位：每Constant.GPS_TRACK_COLLECT_RATE毫秒回调一次，直到stopBDLocationTrack
	 */
	public void getBDLocationTrack(Context context, final OnBDlocationListener listener) {
		// Stops any running track first, so at most one track service runs.
		stopBDLocationTrack();
		trackService = new LocationService(context.getApplicationContext());
		LocationClientOption option = trackService.getDefaultLocationClientOption();
		option.setScanSpan(Constant.GPS_TRACK_COLLECT_RATE);
		option.setIsNeedAddress(false);
		trackService.setLocationOption(option);
		// This listener stays registered for the service's lifetime, and callbacks end only when
		// stopBDLocationTrack stops and drops the service.
		trackService.registerListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (isFix(location)) {
					listener.onSuccess(location);
				} else {
					listener.onFail();
				}
			}
		});
		trackService.start();
	}

	public void stopBDLocationTrack() {
		if (trackService != null) {
			trackService.stop();
			trackService = null;
		}
	}

	// 只有GPS和网络定位结果算定位成功，其余类型都是定位失败
	private static boolean isFix(BDLocation location) {
		return location.getLocType() == BDLocation.TypeGpsLocation
				|| location.getLocType() == BDLocation.TypeNetWorkLocation;
	}

	public interface OnBDlocationListener {
		void onSuccess(BDLocation location);

		void onFail();
	}
}
