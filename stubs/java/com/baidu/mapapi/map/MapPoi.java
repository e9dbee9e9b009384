// Stand-in for the Baidu map SDK's MapPoi (a tapped point of interest). The MapView stand-in draws no
// points of interest, so onMapPoiClick is never called and this type is never made.
package com.baidu.mapapi.map;

public final class MapPoi {
	private MapPoi() {
	}
}
