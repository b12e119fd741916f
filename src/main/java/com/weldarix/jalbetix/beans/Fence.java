/*
 * Describes one geofence of a device: either a circle given by center and radius, or a polygon
 * given by regionArray. The out field says which side of the fence it applies to. It holds no
 * parsing or geometry, only accessors, toString and serialization support.
 */
package com.weldarix.jalbetix.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class Fence implements Serializable {
	private static final long serialVersionUID = 382915354799873L;
	/**
	 * These are the values for type; IN and OUT are the values for out.
	 */
	public static final int TYPE_CIRCLE = 1; // 圆形
	public static final int TYPE_POLYGON = 2; // 多边形
	public static final int IN = 1;
	public static final int OUT = 2;

	private String device_sn;
	private Point center; // 中心点
	private int type; // 栅栏类型 1 圆形 2 多边形
	private int radius; // 半径
	private ArrayList<Point> regionArray; // 点集合
	private int out;// 出栅栏还是入栅栏 1 入 2 出

	/**
	 * Only the serial is set; the other fields stay zero or null until their setters run.
	 */
	public Fence(String device_sn) {
		super();
		this.device_sn = device_sn;
	}

	@Override
	public String toString() {
		return "Fence [device_sn=" + device_sn + ", center=" + center
				+ ", type=" + type + ", radius=" + radius + ", regionArray="
				+ regionArray + ", out=" + out + "]";
	}

	/**
	 * Point is an inner class, not a static one, so each Point holds a reference to its enclosing
	 * Fence, and serializing a Point also writes that Fence.
	 */
	class Point implements Serializable {
		private float lat;
		private float lng;
	}

	public String getDevice_sn() {
		return device_sn;
	}

	public Point getCenter() {
		return center;
	}

	public int getType() {
		return type;
	}

	public int getRadius() {
		return radius;
	}

	public ArrayList<Point> getRegionArray() {
		return regionArray;
	}

	public int getOut() {
		return out;
	}

	public void setDevice_sn(String device_sn) {
		this.device_sn = device_sn;
	}

	public void setCenter(Point center) {
		this.center = center;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setRegionArray(ArrayList<Point> regionArray) {
		this.regionArray = regionArray;
	}

	public void setOut(int out) {
		this.out = out;
	}

}
