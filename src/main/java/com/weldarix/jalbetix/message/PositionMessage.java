/*
 * Holds one pushed device position as plain public fields, with no persistence or behaviour.
 */
package com.weldarix.jalbetix.message;

/**
 * 推送来的设备位置（不保存）
 */
public class PositionMessage {
	public double lng;
	public double lat;
	public double direction;
	public long receiveTime;
	public long timestamp;
	public long userId;
	public boolean isLocation;
	public String locateType;
	public String sn;
	public String power;
	public String speed;
	public String state;
	public String gpsorwifi;
}
