/*
 * Stand-in for the Baidu location SDK's LocationClient (no registry serves the SDK). It answers
 * with the fixes Android's LocationManager gives (the network provider, and GPS when the option
 * opens it), handed over in BD-09 (bd09ll) as the real SDK does with its default coordinate
 * type. There is no geocoder server: the address comes from android.location.Geocoder when one
 * is present, else it stays empty. Listeners are called on the main thread; a request that gets
 * no fix in time is answered with BDLocation.TypeCriteriaException.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	/** How long a one-fix request waits for its fix. */
	private static final long FIX_TIMEOUT = 10 * 1000;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private LocationManager mManager;
	private boolean mStarted;
	private boolean mWaitingFirst;
	private Location mLatest;

	public LocationClient(Context context) {
		mContext = context;
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Starts locating; a call while started does nothing. The first fix is answered as soon as
	 * there is one (a provider's last known fix counts); with a scan span of 1000 ms or more the
	 * latest fix is answered again every scan span.
	 */
	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mWaitingFirst = true;
		mLatest = null;
		mManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		boolean listening = false;
		String[] providers = mOption.openGps
				? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			try {
				if (mManager.isProviderEnabled(provider)) {
					mManager.requestLocationUpdates(provider, 1000, 0, mFixes, Looper.getMainLooper());
					keepNewer(mManager.getLastKnownLocation(provider));
					listening = true;
				}
			} catch (SecurityException e) {
				// 未授予定位权限：该来源没有定位结果
			}
		}
		if (mLatest != null || !listening) {
			mHandler.post(mFirst);
		}
		mHandler.postDelayed(mTick, periodic() ? mOption.scanSpan : FIX_TIMEOUT);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mFirst);
		mHandler.removeCallbacks(mTick);
		if (mManager != null) {
			mManager.removeUpdates(mFixes);
		}
	}

	private boolean periodic() {
		return mOption.scanSpan >= 1000;
	}

	private void keepNewer(Location location) {
		if (location != null && (mLatest == null || location.getTime() >= mLatest.getTime())) {
			mLatest = location;
		}
	}

	/** Hands the latest fix (or the failure) to every listener; a one-fix request then stops. */
	private void report() {
		BDLocation result = mLatest == null
				? new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null)
				: toBDLocation(mLatest);
		if (periodic()) {
			mHandler.removeCallbacks(mTick);
			mHandler.postDelayed(mTick, mOption.scanSpan);
		} else {
			stop();
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(result);
		}
	}

	private final Runnable mFirst = new Runnable() {
		@Override
		public void run() {
			if (mWaitingFirst) {
				mWaitingFirst = false;
				report();
			}
		}
	};

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mWaitingFirst = false;
			report();
		}
	};

	private final LocationListener mFixes = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			keepNewer(location);
			mFirst.run();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private BDLocation toBDLocation(Location location) {
		int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		double[] bd = wgs84ToBd09(location.getLatitude(), location.getLongitude());
		String address = mOption.isNeedAddress ? address(location) : null;
		return new BDLocation(type, bd[0], bd[1], address);
	}

	private String address(Location location) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> found = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (found == null || found.isEmpty() || found.get(0).getMaxAddressLineIndex() < 0) {
				return null;
			}
			return found.get(0).getAddressLine(0);
		} catch (IOException e) {
			return null;
		}
	}

	// WGS-84 -> GCJ-02 (inside China) -> BD-09, the public conversion formulas.
	private static final double PI = Math.PI;
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;
	private static final double X_PI = PI * 3000.0 / 180.0;

	private static double[] wgs84ToBd09(double lat, double lon) {
		double gcjLat = lat, gcjLon = lon;
		if (!(lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271)) {
			double dLat = transformLat(lon - 105.0, lat - 35.0);
			double dLon = transformLon(lon - 105.0, lat - 35.0);
			double radLat = lat / 180.0 * PI;
			double magic = Math.sin(radLat);
			magic = 1 - EE * magic * magic;
			double sqrtMagic = Math.sqrt(magic);
			gcjLat = lat + (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
			gcjLon = lon + (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		}
		double z = Math.sqrt(gcjLon * gcjLon + gcjLat * gcjLat) + 0.00002 * Math.sin(gcjLat * X_PI);
		double theta = Math.atan2(gcjLat, gcjLon) + 0.000003 * Math.cos(gcjLon * X_PI);
		return new double[] { z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065 };
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
