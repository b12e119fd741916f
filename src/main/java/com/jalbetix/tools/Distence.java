package com.jalbetix.tools;

/**
 * Distance between two points on the earth.
 */
public class Distence {
	private static final double EARTH_RADIUS = 6371000; // 米

	/**
	 * Great-circle (haversine) distance in metres; arguments in degrees, longitude first.
	 */
	public double GetShortDistance(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
