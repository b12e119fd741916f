/*
 * Orders devices by subtracting their status values, so lower status sorts first.
 */
package com.weldarix.jalbetix.commons;

import com.weldarix.jalbetix.beans.Device;

import java.util.Comparator;

/**
 * 用于比较设备状态大小
 */
public class TreeNodeComparator implements Comparator<Device> {

	@Override
	public int compare(Device lhs, Device rhs) {
		return lhs.getStatus() - rhs.getStatus();
	}

}
