// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (needs no Context: the resource is
// resolved when the MapView stand-in shows the marker).
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId, null);
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(0, view);
	}
}
