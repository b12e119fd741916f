/*
 * Parses a fence from server JSON into a center, radius, type and alarm side, and writes the
 * center back as a [lng, lat] array. For polygons, the center and radius are derived from two
 * corners instead of being read.
 */
package com.weldarix.jalbetix.beans;

import com.weldarix.jalbetix.utils.NewJSONArray;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenceBean implements Serializable {
	private static final double REFER = 111105.27282045991;
	public String region;// 区域点的信息，JSON字符串
	public int radius; // 半径，圆形围栏的半径，单位：米
	public int type; // 围栏类型，1为圆形围栏，2为多边形围栏
	public int out;// 1为围栏内报警，2为围栏外报警
	public double centerLat;
	public double centerLng;
	public NewJSONArray regionArray;

	public FenceBean() {

	}

	public FenceBean(JSONObject jOBJ) {
		if (jOBJ != null) {
			region = jOBJ.optString("region");
			radius = jOBJ.optInt("radius");
			type = jOBJ.optInt("type");
			out = jOBJ.optInt("out");
			// For a polygon, region elements 0 and 3 are taken as opposite corners. The center is
			// their midpoint, and radius is half the longitude span scaled by REFER and truncated.
			// With corners (30.00, 120.00) and (30.02, 120.02), the center is (30.01, 120.01) and
			// radius is (int)(0.01 * 111105.27) = 1111.
			if (type == 2) {
				JSONArray jArrayRgion = jOBJ.optJSONArray("region");
				if (jArrayRgion != null) {
					JSONObject jOBJLeft = jArrayRgion.optJSONObject(0);
					JSONObject jOBJRight = jArrayRgion.optJSONObject(3);
					double leftLat = jOBJLeft.optDouble("lat");
					double leftLng = jOBJLeft.optDouble("lng");
					double rightLat = jOBJRight.optDouble("lat");
					double rightLng = jOBJRight.optDouble("lng");

					centerLat = (rightLat - leftLat) / 2 + leftLat;
					centerLng = (rightLng - leftLng) / 2 + leftLng;
					radius = (int) ((rightLng - leftLng) / 2 * REFER);

				}
			} else {
				// The center array is ordered longitude first, matching getCenterJSON.
				JSONArray jArrayCenter = jOBJ.optJSONArray("center");
				if (jArrayCenter != null) {
					centerLat = jArrayCenter.optDouble(1);
					centerLng = jArrayCenter.optDouble(0);
				}
			}
		}
	}

	/** A copy of this fence's radius, type and out, centred at the given point. */
	public FenceBean copyAt(double lat, double lng) {
		FenceBean copy = new FenceBean();
		copy.radius = radius;
		copy.type = type;
		copy.out = out;
		copy.centerLat = lat;
		copy.centerLng = lng;
		return copy;
	}

	public JSONArray getCenterJSON() {
		JSONArray jArray = new JSONArray();
		try {
			jArray.put(centerLng);
			jArray.put(centerLat);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jArray;
	}

	@Override
	public String toString() {
		return "centerLat=" + centerLat + ",centerLng=" + centerLng
				+ ",region=" + region + ",radius=" + radius + ",type=" + type
				+ ",out=" + out;
	}
}
