// Stand-in for the Baidu map SDK's MarkerOptions: position, icon and zIndex of a marker to add.
// The MapView stand-in does not animate, so the animate type is only kept.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions {
	public enum MarkerAnimateType { none, drop, grow, jump }

	LatLng position;
	BitmapDescriptor icon;
	int zIndex;
	MarkerAnimateType animateType = MarkerAnimateType.none;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions animateType(MarkerAnimateType animateType) {
		this.animateType = animateType;
		return this;
	}
}
