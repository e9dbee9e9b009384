// Stand-in helper (not part of the Baidu SDK): the small list of places in stubs/places.txt that the
// stand-ins for the Baidu location, reverse geocoder and suggestion search answer from. The file is
// read relative to the working directory, or from the path in the system property littlebee.places.
package com.baidu.mapapi.search.core;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class Places {
	public static final class Place {
		public final String name, city, district, street, number;
		public final double latitude, longitude;

		Place(String[] f) {
			name = f[0]; city = f[1]; district = f[2]; street = f[3]; number = f[4];
			latitude = Double.parseDouble(f[5]); longitude = Double.parseDouble(f[6]);
		}
	}

	private static List<Place> all;

	public static synchronized List<Place> all() {
		if (all == null) {
			all = new ArrayList<>();
			String path = System.getProperty("littlebee.places", "stubs/places.txt");
			try {
				for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8))
					if (!line.isBlank() && !line.startsWith("#"))
						all.add(new Place(line.split("\t")));
			} catch (Exception e) {
				System.err.println("places stand-in: cannot read " + path + ": " + e);
			}
		}
		return all;
	}

	/** Distance in metres (equirectangular, good enough within a city). */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		double y = Math.toRadians(lat2 - lat1);
		return 6371000 * Math.sqrt(x * x + y * y);
	}

	/** The place nearest to the point, or null when the list is empty. */
	public static Place nearest(double lat, double lng) {
		Place best = null;
		for (Place p : all())
			if (best == null || distance(lat, lng, p.latitude, p.longitude) < distance(lat, lng, best.latitude, best.longitude))
				best = p;
		return best;
	}
}
