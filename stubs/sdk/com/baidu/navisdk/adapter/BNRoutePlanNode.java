/*
 * Stand-in for the Baidu navigation SDK's route node (no registry serves the SDK): a point of a
 * route with its name and coordinate type; Serializable, as the app hands it on in an Intent.
 */
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum CoordinateType {
		/**
		 * Only WGS84 exists here; the SDK's CoordinateType also has GCJ02 and BD09 kinds.
		 */
		WGS84
	}

	private final double mLongitude;
	private final double mLatitude;
	private final String mName;
	private final String mDescription;
	private final CoordinateType mCoType;

	public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coType) {
		mLongitude = longitude;
		mLatitude = latitude;
		mName = name;
		mDescription = description;
		mCoType = coType;
	}

	@Override
	public String toString() {
		return mName + " (" + mLongitude + ", " + mLatitude + ", " + mCoType + ")" + (mDescription == null ? "" : " " + mDescription);
	}
}
