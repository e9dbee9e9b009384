// Stand-in for the Baidu search SDK's GeoCodeResult (address -> point). The GeoCoder stand-in does
// only reverse geocoding, which is all the app asks for, so it never produces one of these.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
	LatLng location;
	String address;

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}
}
