// Stand-in for the Baidu location SDK's LocationClientOption. GPS and coordinate type change nothing
// here: the LocationClient stand-in always answers in bd09ll from the configured point.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;
	boolean isNeedAddress;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
