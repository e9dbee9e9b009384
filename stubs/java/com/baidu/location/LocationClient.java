// Stand-in for the Baidu location SDK's LocationClient, i.e. for the device's location. Once started
// it hands its listeners, on the main thread, a fix at the point given by the system properties
// littlebee.lat / littlebee.lng (default 30.2741 / 120.1551, read at each fix), radius 30 m, with the
// city of the nearest place of stubs/places.txt when the option asks for the address; then again
// every scan span while started (as in the SDK, a span under 1000 ms means a single fix).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		public void run() {
			if (!started)
				return;
			double lat = Double.parseDouble(System.getProperty("littlebee.lat", "30.2741"));
			double lng = Double.parseDouble(System.getProperty("littlebee.lng", "120.1551"));
			Places.Place p = option.isNeedAddress ? Places.nearest(lat, lng) : null;
			BDLocation location = new BDLocation(lat, lng, 30f, p == null ? null : p.city);
			for (BDLocationListener l : new ArrayList<>(listeners))
				l.onReceiveLocation(location);
			if (started && option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started)
			return;
		started = true;
		handler.post(fix);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}
}
