/*
 * Holds one Wi-Fi place, every field kept as a string, and moves it between Android components
 * through a Parcel. writeToParcel and CREATOR use the same field order: id, mac, ssid, lat, lng.
 */
package com.jalbetix.tracker.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Wi-Fi place of a tracker: the access point (ssid, mac) and where it stands (GPS lat, lng).
 */
public class WifiLocation implements Parcelable {
	private String id;
	private String mac;
	private String ssid;
	private String lat;
	private String lng;

	public static final Creator<WifiLocation> CREATOR = new Creator<WifiLocation>() {
		@Override
		public WifiLocation createFromParcel(Parcel in) {
			// Reads the strings back in the order writeToParcel wrote them; changing one order
			// without the other shifts each value into the wrong field.
			WifiLocation location = new WifiLocation();
			location.id = in.readString();
			location.mac = in.readString();
			location.ssid = in.readString();
			location.lat = in.readString();
			location.lng = in.readString();
			return location;
		}

		@Override
		public WifiLocation[] newArray(int size) {
			return new WifiLocation[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(mac);
		dest.writeString(ssid);
		dest.writeString(lat);
		dest.writeString(lng);
	}

	/**
	 * Nothing special such as a file descriptor is written, so no content flags are set.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getId() {
		return id;
	}

	public String getMac() {
		return mac;
	}

	public String getSsid() {
		return ssid;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
