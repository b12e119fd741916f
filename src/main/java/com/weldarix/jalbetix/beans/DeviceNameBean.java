/*
 * Stores device display names in the ActiveAndroid table deviceNames, keyed by serial number.
 * getDeviceBySN does the lookup, and addDeviceNames upserts a batch inside one transaction: it
 * updates the name of an existing row or inserts the given bean.
 */
package com.weldarix.jalbetix.beans;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "deviceNames")
public class DeviceNameBean extends Model {

	@Column(name = "deviceSN")
	public String deviceSN;

	@Column(name = "deviceName")
	public String deviceName;

	/**
	 * Returns an empty string rather than null when no row has this serial.
	 */
	public static String getDeviceName(String deviceSN) {
		DeviceNameBean resultBean = getDeviceBySN(deviceSN);
		return resultBean == null ? "" : resultBean.deviceName;
	}

	public static DeviceNameBean getDeviceBySN(String deviceSN) {
		return new Select().from(DeviceNameBean.class)
				.where("deviceSN = ?", deviceSN).executeSingle();
	}

	public static void addDeviceNames(List<DeviceNameBean> deviceNames) {
		if (deviceNames != null) {
			ActiveAndroid.beginTransaction();
			DeviceNameBean item;
			DeviceNameBean destBean;
			for (int i = 0, len = deviceNames.size(); i < len; i++) {
				item = deviceNames.get(i);
				destBean = getDeviceBySN(item.deviceSN);
				// 如果存在，更新，否则直接插入
				if (destBean != null) {
					destBean.deviceName = item.deviceName;
					destBean.save();
				} else
					item.save();
			}
			// Marking the transaction successful before ending it lets endTransaction commit every
			// save made in the loop.
			ActiveAndroid.setTransactionSuccessful();
			ActiveAndroid.endTransaction();
		}
	}

}
