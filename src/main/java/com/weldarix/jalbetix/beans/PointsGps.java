package com.weldarix.jalbetix.beans;

/**
 * A GPS point of a fence or track.
 */
public class PointsGps {
	private double lat;
	private double lng;
}
