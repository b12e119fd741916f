/*
 * Serializable holder for a user's device list, which starts empty rather than null.
 */
package com.weldarix.jalbetix.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户设备列表
 */
public class Devices implements Serializable {

	public List<Device> devicesList = new ArrayList<Device>();

}
