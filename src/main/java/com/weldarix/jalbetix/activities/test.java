/*
 * Runs a round trip on one fixed point. It converts a GPS coordinate to Baidu coordinates with the
 * SDK's CoordinateConverter and prints the result, then converts it back and prints again so the
 * two can be compared. Both helpers build a new converter for each call.
 */
package com.weldarix.jalbetix.activities;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.math.BigDecimal;

public class test {
	public static void main(String args[]) {
		double dlon = 116.123456;
		double dlat = 39.123456;

		LatLng latLng = convertFromGPS(new LatLng(dlat, dlon));

		System.out.print(latLng.longitude + "," + latLng.latitude);

		LatLng latlng2 = convertBaiduToGPS(latLng);

		System.out.print(latlng2.longitude + "," + latlng2.latitude);

	}

	/**
	 * 将GPS坐标转为百度坐标
	 */
	public static LatLng convertFromGPS(LatLng latLng) {
		CoordinateConverter converter = new CoordinateConverter();
		// CoordType.GPS 待转换坐标类型
		converter.from(CoordinateConverter.CoordType.GPS);
		// sourceLatLng待转换坐标
		converter.coord(latLng);
		LatLng desLatLng = converter.convert();
		return desLatLng;
	}

	public static LatLng convertBaiduToGPS(LatLng sourceLatLng) {
		CoordinateConverter converter = new CoordinateConverter();
		// CoordType.GPS 待转换坐标类型
		converter.from(CoordinateConverter.CoordType.GPS);
		// sourceLatLng待转换坐标
		converter.coord(sourceLatLng);

		LatLng desLatLng = converter.convert();
		// The reverse step applies the forward shift once more and subtracts it: if converting
		// adds 0.006 to latitude near this point, then B = G + 0.006, convert(B) is about B +
		// 0.006, and 2B - convert(B) = G.
		double latitude = 2 * sourceLatLng.latitude - desLatLng.latitude;
		double longitude = 2 * sourceLatLng.longitude - desLatLng.longitude;
		// 保留六位小数
		BigDecimal bdLatitude = new BigDecimal(latitude);
		// HALF_UP to six decimals, so 39.12345678 becomes 39.123457 before it is turned back into
		// a double.
		bdLatitude = bdLatitude.setScale(6, BigDecimal.ROUND_HALF_UP);
		BigDecimal bdLongitude = new BigDecimal(longitude);
		bdLongitude = bdLongitude.setScale(6, BigDecimal.ROUND_HALF_UP);
		return new LatLng(bdLatitude.doubleValue(), bdLongitude.doubleValue());
	}

}
