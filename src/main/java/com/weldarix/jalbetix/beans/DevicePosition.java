/*
 * Holds one position report of a device: time values, coordinates, speed, direction, battery,
 * flow, alarm and status values. parseJson fills every field from a JSON object with the same
 * keys. The getters and toString read the fields back, and the setters change single fields.
 */
package com.weldarix.jalbetix.beans;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicePosition {

	private long systime;
	private String stamp;
	private int speed;
	private int status;
	private double direction;
	private int stayed;
	private long deviceSn;
	private double lng;
	private double flow;
	private String info;
	private String mode;
	private int alarm;
	private int battery;
	private long receive;
	private double lat;

	/**
	 * Does nothing for null. Each key is read with a strict getter, so a missing or non-numeric
	 * value throws JSONException to the caller. The fields read before it stay set and the rest
	 * keep their old values; for example, with no "mode" key, systime through info are filled but
	 * alarm, battery, receive and lat are unchanged.
	 */
	public void parseJson(JSONObject jobj) throws JSONException {
		if (jobj != null) {
			setSystime(jobj.getLong("systime"));
			setStamp(jobj.getString("stamp"));
			setSpeed(jobj.getInt("speed"));
			setStatus(jobj.getInt("status"));
			// direction, lng, flow and lat are assigned directly because their setters take a
			// float, which would narrow the parsed double.
			direction = jobj.getDouble("direction");
			setStayed(jobj.getInt("stayed"));
			setDeviceSn(jobj.getLong("deviceSn"));
			lng = jobj.getDouble("lng");
			flow = jobj.getDouble("flow");
			setInfo(jobj.getString("info"));
			setMode(jobj.getString("mode"));
			setAlarm(jobj.getInt("alarm"));
			setBattery(jobj.getInt("battery"));
			setReceive(jobj.getLong("receive"));
			lat = jobj.getDouble("lat");
		}
	}

	@Override
	public String toString() {
		return "DevicePosition [systime=" + systime + ", stamp=" + stamp
				+ ", speed=" + speed + ", status=" + status + ", direction="
				+ direction + ", stayed=" + stayed + ", deviceSn=" + deviceSn
				+ ", lng=" + lng + ", flow=" + flow + ", info=" + info
				+ ", mode=" + mode + ", alarm=" + alarm + ", battery="
				+ battery + ", receive=" + receive + ", lat=" + lat + "]";
	}

	public long getSystime() {
		return systime;
	}

	public void setSystime(long systime) {
		this.systime = systime;
	}

	public String getStamp() {
		return stamp;
	}

	public void setStamp(String stamp) {
		this.stamp = stamp;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getDirection() {
		return direction;
	}

	/**
	 * The float is widened to double on store, so a value read back shows float rounding, such as
	 * 0.1f reading as about 0.10000000149.
	 */
	public void setDirection(float direction) {
		this.direction = direction;
	}

	public int getStayed() {
		return stayed;
	}

	public void setStayed(int stayed) {
		this.stayed = stayed;
	}

	public long getDeviceSn() {
		return deviceSn;
	}

	public void setDeviceSn(long deviceSn) {
		this.deviceSn = deviceSn;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(float lng) {
		this.lng = lng;
	}

	public double getFlow() {
		return flow;
	}

	public void setFlow(float flow) {
		this.flow = flow;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public int getAlarm() {
		return alarm;
	}

	public void setAlarm(int alarm) {
		this.alarm = alarm;
	}

	public int getBattery() {
		return battery;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public long getReceive() {
		return receive;
	}

	public void setReceive(long receive) {
		this.receive = receive;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

}
