// Stand-in for the Baidu location SDK's BDLocation: one location fix of the LocationClient stand-in.
package com.baidu.location;

public class BDLocation {
	final double latitude, longitude;
	final float radius;
	final String city;

	BDLocation(double latitude, double longitude, float radius, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getCity() {
		return city;
	}
}
