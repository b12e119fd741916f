/*
 * Parses a pet activity statistics reply into a summary plus one DayStatis per day. Only the first
 * element of the protocol array is read. Its distance, cmd, avgSpend, steps, time and desc fill
 * the summary, and its reports array gives the daily entries. Parse failures are printed and leave
 * the affected fields at zero or null instead of failing the object.
 */
package com.weldarix.jalbetix.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PetPeopleStatisBean {

	/**
	 * One day's figures. Numeric fields other than distance and time are read with getInt, so
	 * fractions are dropped: 3.7 becomes 3.
	 */
	public static class DayStatis {

		private long day;
		private float distance;

		private int stop;// 静止时长
		private int speeding;// 超速时长
		private float avgSpeed; // 平均速度
		private float maxSpeed; // 最高速度
		private int maxSpeedNum;
		private int sumSteps;
		private double times;// 运动时间

		public long getDay() {
			return day;
		}

		public void setDay(long day) {
			this.day = day;
		}

		public int getStop() {
			return stop;
		}

		public void setStop(int stop) {
			this.stop = stop;
		}

		public int getSpeeding() {
			return speeding;
		}

		public void setSpeeding(int speeding) {
			this.speeding = speeding;
		}

		public float getDistance() {
			return distance;
		}

		public void setDistance(float distance) {
			this.distance = distance;
		}

		public float getAvgSpeed() {
			return avgSpeed;
		}

		public void setAvgSpeed(float avgSpeed) {
			this.avgSpeed = avgSpeed;
		}

		public float getMaxSpeed() {
			return maxSpeed;
		}

		public void setMaxSpeed(float maxSpeed) {
			this.maxSpeed = maxSpeed;
		}

		public int getMaxSpeedNum() {
			return maxSpeedNum;
		}

		public void setMaxSpeedNum(int maxSpeedNum) {
			this.maxSpeedNum = maxSpeedNum;
		}

		public int getSumSteps() {
			return sumSteps;
		}

		public void setSumSteps(int sumSteps) {
			this.sumSteps = sumSteps;
		}

		public double getTimes() {
			return times;
		}

		public void setTimes(double times) {
			this.times = times;
		}

		/**
		 * Fields are read in order inside one try, so the first missing key leaves that field and
		 * all later ones at zero. A null jobj fails at the first read and yields an all-zero
		 * entry.
		 */
		public DayStatis(JSONObject jobj) {
			try {
				this.day = jobj.getLong("day");
				this.distance = (float) jobj.getDouble("distance");
				this.stop = jobj.getInt("stop");
				this.speeding = jobj.getInt("speeding");
				this.avgSpeed = jobj.getInt("avgSpeed");
				this.maxSpeed = jobj.getInt("maxSpeed");
				this.times = jobj.getDouble("time");
				// Rounds to two decimals: 1.236 becomes round(123.6) / 100.0 = 1.24.
				if (this.times != 0) {
					// 保留两位小数
					times = Math.round(this.times * 100) / 100.0;
				}
				// These are read after time, so a missing time key also leaves maxSpeedNum and
				// sumSteps at zero.
				this.maxSpeedNum = jobj.getInt("maxSpeedNum");
				this.sumSteps = jobj.getInt("sumSteps");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private List<DayStatis> reports = new ArrayList<DayStatis>();
	private float distance;
	private int cmd;
	private float avgSpend;
	private String desc;// 备注
	private int steps;
	private double times;

	/**
	 * A null object, a missing protocol array or a non-object first element leaves every field at
	 * its default and reports empty.
	 */
	public PetPeopleStatisBean(JSONObject jobj) {
		if (jobj != null) {
			JSONArray jArray = jobj.optJSONArray("protocol");
			if (jArray != null) {
				JSONObject object = jArray.optJSONObject(0);
				if (object != null) {
					try {
						this.distance = (float) object.getDouble("distance");
						this.cmd = object.getInt("cmd");
						// avgSpend is read with getInt, so a fractional value loses its fraction
						// before widening to float.
						this.avgSpend = object.getInt("avgSpend");
						this.steps = object.getInt("steps");
						this.times = object.getDouble("time");
						if (this.times != 0) {
							times = Math.round(this.times * 100) / 100.0;
						}
						// desc is read last, so a missing desc still leaves the numeric summary
						// complete.
						this.desc = object.getString("desc");
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Reports are parsed outside the summary try, so a failed summary still yields
					// the daily list. Each element, even a null or non-object one, adds one
					// DayStatis.
					JSONArray jsonArray = object.optJSONArray("reports");
					if (jsonArray != null) {
						JSONObject jobjItem;
						for (int i = 0; i < jsonArray.length(); i++) {
							jobjItem = jsonArray.optJSONObject(i);
							DayStatis bean = new DayStatis(jobjItem);
							reports.add(bean);
						}
					}
				}
			}
		}
	}

	public List<DayStatis> getReports() {
		return reports;
	}

	public void setReports(List<DayStatis> reports) {
		this.reports = reports;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public void setAvgSpend(float avgSpend) {
		this.avgSpend = avgSpend;
	}

	public float getAvgSpend() {
		return avgSpend;
	}

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public double getTimes() {
		return times;
	}

	public void setTimes(double times) {
		this.times = times;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

}
