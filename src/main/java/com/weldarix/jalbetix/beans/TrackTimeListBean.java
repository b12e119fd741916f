/*
 * Serializable wrapper around a list of time ranges, initialized to an empty list.
 */
package com.weldarix.jalbetix.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackTimeListBean implements Serializable {

	/**
	 * 返回的时间列表
	 */
	public List<TrackTimeBean> times = new ArrayList<TrackTimeBean>();
	
}
