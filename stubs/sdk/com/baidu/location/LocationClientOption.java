/*
 * Stand-in for the Baidu location SDK's client options (no registry serves the SDK): the ones
 * the app sets. Coordinates are always bd09ll, the SDK's default.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	int scanSpan;
	boolean isNeedAddress;

	/** Whether the GPS provider is used besides the network provider. */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Under 1000 ms: one fix per start(); else a fix every scanSpan ms until stop(). */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
