package com.weldarix.jalbetix.beans;

/**
 * Element type of BaiduMapFragment's deviceSingles list, which nothing fills or reads.
 */
public class DeviceSingle {
}
