// Stand-in for the Baidu search SDK's GeoCoder: a reverse geocode answers, through the listener on
// the main thread, with the address of the nearest place of stubs/places.txt (see Places) within
// MAX_DISTANCE metres, and RESULT_NOT_FOUND (no address) when there is none; destroy() drops the
// listener.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
	static final double MAX_DISTANCE = 50000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null)
			return false;
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.location = option.location;
		Places.Place p = Places.nearest(option.location.latitude, option.location.longitude);
		if (p == null || Places.distance(p.latitude, p.longitude, option.location.latitude, option.location.longitude) > MAX_DISTANCE) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
			result.addressDetail.city = p.city;
			result.addressDetail.district = p.district;
			result.addressDetail.street = p.street;
			result.addressDetail.streetNumber = p.number;
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
