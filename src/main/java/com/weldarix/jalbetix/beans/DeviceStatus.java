/*
 * Adds a device's status code, flow and battery level to StatusInfo, set and read through plain
 * accessors.
 */
package com.weldarix.jalbetix.beans;

/**
 * 设备实时状态
 * 
 */
public class DeviceStatus extends StatusInfo {
	/**
	 * Codes meant for the status field, numbered 1 to 5; nothing here checks that status holds one
	 * of them.
	 */
	public static final int ONLINE = 1;
	public static final int OUTLINE = 2;
	public static final int LOGOUT = 3;
	public static final int OVERDUE = 4; // 过期
	public static final int SERVICE_STOP = 5; // 停机保号
	private static final long serialVersionUID = 838320394392L;
	private int status;
	private float flow;

	private int battery;

	public int getStatus() {
		return status;
	}

	public float getFlow() {
		return flow;
	}

	public int getBattery() {
		return battery;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setFlow(float flow) {
		this.flow = flow;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}
}
