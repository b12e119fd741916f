package com.weldarix.jalbetix.beans;

/**
 * One weekday entry: its start and stop times and whether it is selected.
 */
public class SharePlanWeekBean {
	public String week;//星期
	public String startTime;//开始时间
	public String stopTime;//结束时间
	public boolean isChecked;//是否被选中
}
