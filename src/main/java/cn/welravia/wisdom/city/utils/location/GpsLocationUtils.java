package cn.welravia.wisdom.city.utils.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.welravia.wisdom.city.config.Constant;

/**
 * GPS定位（只用GPS），结果为WGS-84坐标
 */
public class GpsLocationUtils {

	// 单次定位等待GPS结果的时间，超时算定位失败
	private static final long POINT_TIMEOUT = 15 * 1000;

	private static GpsLocationUtils instance;

	private Handler handler = new Handler(Looper.getMainLooper());
	private LocationManager pointManager;
	private LocationListener pointListener;
	private Runnable pointTimeout;
	private LocationManager trackManager;
	private LocationListener trackListener;

	public static synchronized GpsLocationUtils getInstance() {
		if (instance == null) {
			instance = new GpsLocationUtils();
		}
		return instance;
	}

	/**
	 * 单次定位：GPS未开启或超时未定位到时回调onFail
	 */
	public void getGPSLocationPoint(Context context, final OnGPSLocationListener listener) {
		stopGPSLocationPoint();
		pointManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		pointListener = new GpsListener() {
			@Override
			public void onLocationChanged(Location location) {
				stopGPSLocationPoint();
				listener.onSuccess(location);
			}
		};
		pointTimeout = new Runnable() {
			@Override
			public void run() {
				stopGPSLocationPoint();
				listener.onFail();
			}
		};
		if (pointManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			try {
				pointManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, pointListener, Looper.getMainLooper());
				handler.postDelayed(pointTimeout, POINT_TIMEOUT);
				return;
			} catch (SecurityException e) {
				// 未授予定位权限
			}
		}
		handler.post(pointTimeout);
	}

	/**
	 * 取消还没有结果的单次定位
	 */
	public void stopGPSLocationPoint() {
		if (pointManager != null) {
			pointManager.removeUpdates(pointListener);
			handler.removeCallbacks(pointTimeout);
			pointManager = null;
		}
	}

	/**
	 * 轨迹定位：GPS每Constant.GPS_TRACK_COLLECT_RATE毫秒最多回调一次；GPS关闭时回调onFail，重新开启后继续
	 */
	public void getGPSLocationTrack(Context context, final OnGPSLocationListener listener) {
		if (trackManager != null) {
			trackManager.removeUpdates(trackListener);
		}
		trackManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		trackListener = new GpsListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onSuccess(location);
			}

			@Override
			public void onProviderDisabled(String provider) {
				listener.onFail();
			}
		};
		try {
			trackManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Constant.GPS_TRACK_COLLECT_RATE, 0, trackListener, Looper.getMainLooper());
		} catch (SecurityException | IllegalArgumentException e) {
			// 未授予定位权限，或手机没有GPS
			listener.onFail();
			return;
		}
		if (!trackManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			listener.onFail();
		}
	}

	/** 旧系统上LocationListener的方法都要实现 */
	private abstract static class GpsListener implements LocationListener {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}

	public interface OnGPSLocationListener {
		void onSuccess(Location location);

		void onFail();
	}
}
