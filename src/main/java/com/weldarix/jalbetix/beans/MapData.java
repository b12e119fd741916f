/*
 * Holds a name, a fence type and radius, and three PointsGps arrays, with no methods.
 */
package com.weldarix.jalbetix.beans;

public class MapData {
	private String name;
	private int yardType; // 围栏类型 1: 圆形围栏 2: 多边形围栏
	private double yardradius; // 圆形围栏半径

	private PointsGps[] current_points;
	private PointsGps[] yardpoints;
	private PointsGps[] recPoints;

}
