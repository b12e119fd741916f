/*
 * Holds one alarm record, filled from a JSON object by parseAlarmJson, which copies each key into
 * its field through the setter and then derives friendTime from time. Fields that never come from
 * JSON, namely visibility, isChecked, deviceType, devicePic and deviceNum, change only through
 * their setters. Being Serializable, an Alarm carries every field, including the derived
 * friendTime, when it is serialized.
 */
package com.weldarix.jalbetix.beans;

import com.weldarix.jalbetix.commons.StringUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Alarm implements Serializable{
	
	/**
	 * Changing this value makes Alarm objects serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1882827272L;

	public static final int LEVEL_HIGH = 0;
	public static final int LEVEL_MIDDEL = 1;
	public static final int LEVEL_LOW = 2;
	
	public static final int MARKED_READ = 1;
	public static final int UNMARKED_READ = 2;
	
	private long id;
	
	private long systime;
	
	private float speed;
	
	private String extra;
	
	private String cell;
	
	private String deviceSn;
	
	private String addr;
	
	private double lng;
	
	private double lat;
	
	private int type;
	
	private String info;
	
	private long time;
	
	private String friendTime;
	
	private int mode433;
	
	private int accMode;
	
	private int battery;
	
	private int read;
	
	private String addrEn;
	
	private boolean visibility;
	
	private boolean isChecked;
	
	private int deviceType;
	
	private String devicePic;
	
	private String deviceNum;
	
	/**
	 * Does nothing for null input. getLong, getDouble, getInt and getString throw JSONException
	 * when a key is missing or its value can't be converted, and the catch only prints the trace.
	 * Fields assigned before the failing key keep their new values and the rest keep their old
	 * ones. For example, JSON lacking "type" leaves type, info, id, time, friendTime and every
	 * later field unchanged.
	 */
	public void parseAlarmJson(JSONObject alarmJson){
		if(alarmJson != null)
			try{
				this.setSystime(alarmJson.getLong("systime"));
				// The value is read as a double and narrowed to float, so a speed of 12.7 keeps its
				// fraction.
				this.setSpeed((float) alarmJson.getDouble("speed"));
				// optString returns "" for a missing key, so extra and addrEn are the only two
				// keys whose absence never stops the parse.
				this.setExtra(alarmJson.optString("extra"));
				this.setCell(alarmJson.getString("cell"));
				this.setDeviceSn(alarmJson.getString("deviceSn"));
				this.setAddr(alarmJson.getString("addr"));
				this.setLng(alarmJson.getDouble("lng"));
				this.setLat(alarmJson.getDouble("lat"));
				this.setType(alarmJson.getInt("type"));
				this.setInfo(alarmJson.getString("info"));
				this.setId(alarmJson.getLong("id"));
				//关于报警时间的解析
				this.setTime(alarmJson.getLong("time"));
				//友好的时间格式描述
				String dateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(this.getTime()));
				// Must run after setTime, because it formats getTime(). The long is taken as
				// milliseconds since the epoch and formatted in the default time zone, so time 0
				// gives "1970-01-01 00:00:00" under UTC. That formatted string, not the raw long,
				// is what StringUtils.friendly_time receives.
				this.setFriendTime(StringUtils.friendly_time(dateTimeString));
				this.setMode433(alarmJson.getInt("mode433"));
				this.setAccMode(alarmJson.getInt("accMode"));
				//报警电量
				this.setBattery(alarmJson.getInt("battery"));
				//报警消息标记
				this.setRead(alarmJson.getInt("read"));
				//解析英文地址
				this.setAddrEn(alarmJson.optString("addrEn"));
				
			}catch(JSONException e){
				// Callers receive no exception, so the return alone does not tell a partial parse
				// from a full one.
				e.printStackTrace();
			}
	}

	@Override
	public String toString() {
		// Leaves out friendTime, deviceType, devicePic and deviceNum, so two alarms that differ
		// only in those fields print the same text.
		return "Alarm [id=" + id + ", systime=" + systime + ", speed=" + speed
				+ ", extra=" + extra + ", cell=" + cell + ", deviceSn="
				+ deviceSn + ", addr=" + addr + ", lng=" + lng + ", lat=" + lat
				+ ", type=" + type + ", info=" + info + ", time=" + time
				+ ", mode433=" + mode433 + ", accMode=" + accMode
				+ ", battery=" + battery + ", read=" + read + ", addrEn="
				+ addrEn + ", visibility=" + visibility + ", isChecked="
				+ isChecked + "]";
	}

	public long getId() {
		return id;
	}

	public long getSystime() {
		return systime;
	}

	public float getSpeed() {
		return speed;
	}

	public String getExtra() {
		return extra;
	}

	public String getCell() {
		return cell;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public String getAddr() {
		return addr;
	}

	public double getLng() {
		return lng;
	}

	public double getLat() {
		return lat;
	}

	public int getType() {
		return type;
	}

	public String getInfo() {
		return info;
	}

	public long getTime() {
		return time;
	}

	public String getFriendTime() {
		return friendTime;
	}

	public int getMode433() {
		return mode433;
	}

	public int getAccMode() {
		return accMode;
	}

	public int getBattery() {
		return battery;
	}

	public int getRead() {
		return read;
	}

	public String getAddrEn() {
		return addrEn;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public String getDevicePic() {
		return devicePic;
	}

	public String getDeviceNum() {
		return deviceNum;
	}

	public boolean isVisibility() {
		return visibility;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setSystime(long systime) {
		this.systime = systime;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setCell(String cell) {
		this.cell = cell;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * Only sets the raw value. friendTime is derived inside parseAlarmJson, so calling setTime
	 * alone leaves an older friendTime in place.
	 */
	public void setTime(long time) {
		this.time = time;
	}

	public void setFriendTime(String friendTime) {
		this.friendTime = friendTime;
	}

	public void setMode433(int mode433) {
		this.mode433 = mode433;
	}

	public void setAccMode(int accMode) {
		this.accMode = accMode;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public void setAddrEn(String addrEn) {
		this.addrEn = addrEn;
	}

	/**
	 * visibility and isChecked start false and change only through this setter and setChecked.
	 */
	public void setVisibility(boolean visibility) {
		this.visibility = visibility;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setDeviceType(int iDeviceType) {
		this.deviceType = iDeviceType;
	}

	public void setDevicePic(String devicePic) {
		this.devicePic = devicePic;
	}

	public void setDeviceNum(String deviceNum) {
		this.deviceNum = deviceNum;
	}

}
