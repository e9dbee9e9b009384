// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the asked point and the address of the
// nearest place of stubs/places.txt.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		public String city, district, street, streetNumber;
	}

	LatLng location;
	AddressComponent addressDetail;

	public LatLng getLocation() {
		return location;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
