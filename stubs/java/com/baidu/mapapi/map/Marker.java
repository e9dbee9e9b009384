// Stand-in for the Baidu map SDK's Marker: a marker added to the map, shown by the MapView stand-in
// as a child ImageView (content description "marker " + zIndex, tag = this Marker).
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
	private final LatLng position;
	private final int zIndex;
	View view;

	Marker(MarkerOptions options) {
		position = options.position;
		zIndex = options.zIndex;
	}

	public int getZIndex() {
		return zIndex;
	}

	public LatLng getPosition() {
		return position;
	}
}
