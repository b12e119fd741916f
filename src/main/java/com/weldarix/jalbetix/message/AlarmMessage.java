/*
 * Stores pushed alarm messages in the ActiveAndroid table "alarm" and maps an alarm type code to
 * its display name.
 */
package com.weldarix.jalbetix.message;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 推送来的报警消息
 */
@Table(name = "alarm")
public class AlarmMessage extends Model {
	/**
	 * Indexed by alarm type code, so index 3 holds the low-battery name; indexes 0 and 17 are
	 * empty and fall back to the generic name.
	 */
	private static final String[] TYPE_NAMES = { "", "出围栏报警", "进围栏报警", "低电报警", "超速报警", "SOS报警", "移动报警",
			"拔出报警", "防盗报警", "低速报警", "断电报警", "震动报警", "GPS开启", "GPS关闭", "开锁报警", "开箱报警", "离开报警", "",
			"跌落报警", "安全围栏报警", "急加速报警", "急减速报警", "上线报警", "离线报警", "设备还有7天到期报警", "设备还有1天到期报警",
			"急转弯报警", "疲劳驾驶报警" };

	@Column(name = "alarmTime")
	public long alarmTime;
	@Column(name = "alarmId")
	public long alarmId;
	/** 服务器消息ID（列名避开ORM的行ID） */
	@Column(name = "serverId")
	public long id;
	@Column(name = "userId")
	public long userId;
	@Column(name = "hasRead")
	public int hasRead;
	@Column(name = "alramType")
	public int alramType;
	@Column(name = "isLocate")
	public int isLocate;
	@Column(name = "deviceType")
	public int deviceType;
	@Column(name = "content")
	public String content;
	@Column(name = "zh_addr")
	public String zh_addr;
	@Column(name = "en_addr")
	public String en_addr;
	@Column(name = "sn")
	public String sn;
	@Column(name = "speed")
	public String speed;
	@Column(name = "direction")
	public String direction;
	@Column(name = "lng")
	public String lng;
	@Column(name = "lat")
	public String lat;
	@Column(name = "devicePic")
	public String devicePic;
	@Column(name = "deviceNum")
	public String deviceNum;
	@Column(name = "deviceName")
	public String deviceName;

	/**
	 * Returns the generic "报警" for codes of 0 or less, for codes of 28 or more, and for empty
	 * entries; for example 5 gives the SOS name and 17 gives "报警".
	 */
	public static String getAlarmTypeName(int type) {
		return type > 0 && type < TYPE_NAMES.length && TYPE_NAMES[type].length() > 0 ? TYPE_NAMES[type] : "报警";
	}
}
