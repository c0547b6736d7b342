/*
 * Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location, not served by
 * any registry). Only openGps and isNeedAddress change what the stand-in LocationClient does; the
 * other settings tune the real SDK's own positioning and have nothing to act on here.
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
	}

	/** Coordinates are reported as the device gives them (WGS84), whatever is asked here. */
	public void setCoorType(String coorType) {
	}

	/** Each start() reports once; there is no repeated scan. */
	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationNotify(boolean locationNotify) {
	}

	public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
	}

	public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
	}

	public void SetIgnoreCacheException(boolean ignoreCacheException) {
	}

	public void setEnableSimulateGps(boolean enableSimulateGps) {
	}
}
