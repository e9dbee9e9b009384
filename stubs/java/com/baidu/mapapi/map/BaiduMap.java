// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status (target, zoom), the location data,
// the markers and the info window, which its MapView shows; calls the marker, map-click and
// map-status listeners. Status changes take effect at once (no animation).
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView view;
	// The SDK's initial centre (Beijing) and zoom.
	LatLng target = new LatLng(39.915, 116.404);
	float zoom = 12;
	boolean myLocationEnabled;
	MyLocationData locationData;
	final List<Marker> markers = new ArrayList<>();
	InfoWindow infoWindow;
	private OnMarkerClickListener markerClickListener;
	OnMapClickListener mapClickListener;
	private OnMapStatusChangeListener statusListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
		view.invalidate();
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, zoom);
	}

	public void setMapStatus(MapStatusUpdate update) {
		LatLng t = update.target != null ? update.target : target;
		float z = Float.isNaN(update.zoom) ? zoom : update.zoom;
		if (t.latitude != target.latitude || t.longitude != target.longitude || z != zoom)
			change(t, z, true, true);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/** Moves the map and tells the status listener (also used by MapView for a drag). */
	void change(LatLng t, float z, boolean start, boolean finish) {
		if (start && statusListener != null)
			statusListener.onMapStatusChangeStart(getMapStatus());
		target = t;
		zoom = z;
		view.requestLayout();
		view.invalidate();
		if (statusListener != null) {
			statusListener.onMapStatusChange(getMapStatus());
			if (finish)
				statusListener.onMapStatusChangeFinish(getMapStatus());
		}
	}

	public Marker addOverlay(MarkerOptions options) {
		final Marker marker = new Marker(options);
		// Each marker here is a plain ImageView added as a child of the MapView, with the content
		// description "marker " followed by its zIndex. The SDK instead draws its markers itself
		// on the map, not as separate Android views.
		ImageView image = new ImageView(view.getContext());
		image.setImageResource(options.icon.resId);
		image.setContentDescription("marker " + options.zIndex);
		image.setTag(marker);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (markerClickListener != null)
					markerClickListener.onMarkerClick(marker);
			}
		});
		marker.view = image;
		markers.add(marker);
		view.addOverlayView(image);
		return marker;
	}

	public void clear() {
		for (Marker m : markers)
			view.removeView(m.view);
		markers.clear();
		hideInfoWindow();
	}

	public void showInfoWindow(final InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		window.bd.view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (window.listener != null)
					window.listener.onInfoWindowClick();
			}
		});
		window.bd.view.setContentDescription("info window");
		view.addOverlayView(window.bd.view);
	}

	public void hideInfoWindow() {
		if (infoWindow != null)
			view.removeView(infoWindow.bd.view);
		infoWindow = null;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}
}
