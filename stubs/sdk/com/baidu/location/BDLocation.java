/*
 * Stand-in for the Baidu location SDK's BDLocation (no registry serves the SDK): one fix as the
 * stand-in LocationClient hands it over, in BD-09 (bd09ll, the SDK's default coordinate type).
 */
package com.baidu.location;

public class BDLocation {

	/** A fix from the GPS provider. */
	public static final int TypeGpsLocation = 61;
	/** No fix could be had (no provider on, no permission, nothing in time). */
	public static final int TypeCriteriaException = 62;
	/** A fix from the network provider. */
	public static final int TypeNetWorkLocation = 161;

	private final int mLocType;
	private final double mLatitude;
	private final double mLongitude;
	private final String mAddrStr;

	BDLocation(int locType, double latitude, double longitude, String addrStr) {
		mLocType = locType;
		mLatitude = latitude;
		mLongitude = longitude;
		mAddrStr = addrStr;
	}

	public int getLocType() {
		return mLocType;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** The address, or null when none was asked for or found. */
	public String getAddrStr() {
		return mAddrStr;
	}
}
