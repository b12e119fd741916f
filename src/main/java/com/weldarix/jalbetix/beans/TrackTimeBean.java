/*
 * Time range holding a begin and an end long value.
 */
package com.weldarix.jalbetix.beans;

import java.io.Serializable;

public class TrackTimeBean implements Serializable {

	public long beginTime;

	public long endTime;
}
