// Stand-in for the Baidu map SDK's BitmapDescriptor: the image of a marker (a drawable resource) or of
// an info window (a View, shown as it is by the MapView stand-in).
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {
	final int resId;
	final View view;

	BitmapDescriptor(int resId, View view) {
		this.resId = resId;
		this.view = view;
	}
}
