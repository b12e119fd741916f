/*
 * Stores one device's data as plain fields with getters and setters: serial number and name,
 * numeric switch settings, coordinates, a fence object and an untyped relation. Its only
 * constructor takes the serial number. Every other field is set by callers through setters, so a
 * new Device holds null, 0 or false everywhere else. DeviceCar extends it and overrides the car
 * accessors with a field of its own. Because the class is Serializable, serializing a Device
 * writes every field, including relation and fence.
 */
package com.weldarix.jalbetix.beans;

import java.io.Serializable;

public class Device implements Serializable{
	/**
	 * Changing this value makes Device objects serialized earlier fail to deserialize with
	 * InvalidClassException. DeviceCar declares its own value.
	 */
	private static final long serialVersionUID = 174747738282L;
	
	/*--------HareWare--------*/
	public static final String HAREWARE_M2616_WIFI = "M2616_WIFI";
	/*--------名字映射--------*/
	public static final String NAME_M2616_BD="M2616_BD";
	public static final String NAME_T1_DFXTD="T1_DFXTD";
	public static final String NAME_T1="T1";
	public static final String NAME_B1 = "B1";

	/*--------未知--------*/
	public static final int 	UNKNOW 					= 0;
	/*--------汽车--------*/
	public static final int DEVICE_CAR = 1;
	/*--------宠物--------*/
	public static final int DEVICE_PET = 2;
	/*--------孩子--------*/
	public static final int DEVICE_PERSON = 3;
	/*--------手表--------*/
	public static final int DEVICE_WATCH = 6;
	

	/**
	 * With ON as 1 and OFF as 2, an int field still at its default of 0 matches neither constant.
	 */
	public static final 		int 	MOVE_SWITCH_ON 			= 1;		//移动报警开关打开
	public static final 		int 	MOVE_SWITCH_OFF 		= 2;		//移动报警开关关闭
	
	private String sn; 
	private String name;
	private String icon_url;
	private String phone;
	private String carBrand;
	private String carModel;
	/**
	 * Typed as Object, so any value fits. toString prints it through its own toString. Serializing
	 * the Device throws NotSerializableException if the held object is not serializable.
	 */
	private Object relation;
	private int tick;
	private int battery;
	private String flow;
	/**
	 * Like relation, the FenceBean held here must be serializable for the Device to serialize.
	 */
	private FenceBean fence;
	private int status;
	/**
	 * Public and also exposed through isIsowner and setIsowner, so code can change it without the
	 * setter. It starts false.
	 */
	public boolean isowner = false;
	private String email;
	private long stamp;
	private int type;
	/**
	 * Stored as a double. Assigning Alarm's float speed here widens the value, while going the
	 * other way needs an explicit cast.
	 */
	private double speed;
	
	private int moveing_switch;
	private int speeding_switch;
	private int fence_warning_switch;
	private int polygon_fence_switch;
	private int break_away_switch;
	private String sosNum;
	private String begin;
	private String end;
	private String hardware;
	private String app_name;
	private int enable_sms_alarm;
	private int enable_fee_check;
	private String fee_check_cmd;
	private String contact;
	private String fee_check_no;
	private int weight;
	private int height;
	private int isobd;
	private int mouth;
	private String dog_breed;
	private long birth;
	private String dog_figure;
	/**
	 * DeviceCar hides this field with a car field of its own and overrides both accessors. On a
	 * DeviceCar this field therefore stays null, while getCar and setCar use the subclass field.
	 */
	private String car;
	private int age;
	private String sage;
	private String currentLoaction;
	private double lng;
	private double lat;
	private long receive; 
	private String mode;
	private int alarm;
	private int gender;
	/**
	 * Separate from DeviceCar's speed_threshold. Setting one leaves the other unchanged.
	 */
	private int speedThreshold;
	private int wifiOffSwitch;
	private int onlineSwitch;
	private int offlineSwitch;
	private int accelerationSwitch;
	private int decelerationSwitch;
	private int  shutSwitch;
	
	private String whiteNumber;
	private String familyNumber;
	private String noDisturbTime;
	private int drop_warning_switch;
	
	
	public int getDrop_warning_switch() {
		return drop_warning_switch;
	}

	public void setDrop_warning_switch(int drop_warning_switch) {
		this.drop_warning_switch = drop_warning_switch;
	}

	public int getSpeedThreshold() {
		return speedThreshold;
	}

	public void setSpeedThreshold(int speedThreshold) {
		this.speedThreshold = speedThreshold;
	}

	public boolean isIsowner() {
		return isowner;
	}

	public void setIsowner(boolean isowner) {
		this.isowner = isowner;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public long getReceive() {
		return receive;
	}

	public void setReceive(long receive) {
		this.receive = receive;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	/**
	 * Covers sn through fee_check_no only. carBrand, carModel, isowner, speed, weight, position,
	 * the later switches and the number strings are left out of the text.
	 */
	@Override
	public String toString() {
		return "Device [sn=" + sn + ", name=" + name + ", icon_url="
				+ icon_url + ", phone=" + phone + ", relation=" + relation
				+ ", tick=" + tick + ", battery=" + battery + ", flow=" + flow
				+ ", fence=" + fence
				+ ", fence_json=" + fence + ", status=" + status
				+ ", email=" + email + ", stamp=" + stamp + ", type=" + type
				+ ", moveing_switch=" + moveing_switch + ", speeding_switch="
				+ speeding_switch + ", fence_warning_switch="
				+ fence_warning_switch + ", polygon_fence_switch="
				+ polygon_fence_switch + ", break_away_switch="
				+ break_away_switch + ", sos_num=" + sosNum + ", begin=" + begin
				+ ", end=" + end + ", hardware=" + hardware + ", app_name="
				+ app_name + ", enable_sms_alarm=" + enable_sms_alarm
				+ ", enable_fee_check=" + enable_fee_check + ", fee_check_cmd="
				+ fee_check_cmd + ", contact=" + contact + ", fee_check_no="
				+ fee_check_no + "]";
	}
	public String getSn() {
		return sn;
	}
	public String getName() {
		return name;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public String getPhone() {
		return phone;
	}
	public String getCarBrand() {
		return carBrand;
	}
	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}
	public String getCarModel() {
		return carModel;
	}
	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}
	public Object getRelation() {
		return relation;
	}
	public int getTick() {
		return tick;
	}
	public int getBattery() {
		return battery;
	}
	public String getFlow() {
		return flow;
	}
	public FenceBean getFence() {
		return fence;
	}
	public int getStatus() {
		return status;
	}
	public String getEmail() {
		return email;
	}
	public long getStamp() {
		return stamp;
	}
	public int getType() {
		return type;
	}
	public int getMoveing_switch() {
		return moveing_switch;
	}
	public int getSpeeding_switch() {
		return speeding_switch;
	}
	public int getFence_warning_switch() {
		return fence_warning_switch;
	}
	public int getPolygon_fence_switch() {
		return polygon_fence_switch;
	}
	public int getBreak_away_switch() {
		return break_away_switch;
	}
	public String getSosNum() {
		return sosNum;
	}
	public String getBegin() {
		return begin;
	}
	public String getEnd() {
		return end;
	}
	public String getHardware() {
		return hardware;
	}
	public String getApp_name() {
		return app_name;
	}
	public int getEnable_sms_alarm() {
		return enable_sms_alarm;
	}
	public int getEnable_fee_check() {
		return enable_fee_check;
	}
	public String getFee_check_cmd() {
		return fee_check_cmd;
	}
	public String getContact() {
		return contact;
	}
	public String getFee_check_no() {
		return fee_check_no;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setRelation(Object relation) {
		this.relation = relation;
	}
	public void setTick(int tick) {
		this.tick = tick;
	}
	public void setBattery(int battery) {
		this.battery = battery;
	}
	public void setFlow(String flow) {
		this.flow = flow;
	}
	public void setFence(FenceBean fence) {
		this.fence = fence;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setStamp(long stamp) {
		this.stamp = stamp;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setMoveing_switch(int moveing_switch) {
		this.moveing_switch = moveing_switch;
	}
	public void setSpeeding_switch(int speeding_switch) {
		this.speeding_switch = speeding_switch;
	}
	public void setFence_warning_switch(int fence_warning_switch) {
		this.fence_warning_switch = fence_warning_switch;
	}
	public void setPolygon_fence_switch(int polygon_fence_switch) {
		this.polygon_fence_switch = polygon_fence_switch;
	}
	public void setBreak_away_switch(int break_away_switch) {
		this.break_away_switch = break_away_switch;
	}
	public void setSosNum(String sosNum) {
		this.sosNum = sosNum;
	}
	public void setBegin(String begin) {
		this.begin = begin;
	}
	public void setEnd(String end) {
		this.end = end;
	}
	public void setHardware(String hardware) {
		this.hardware = hardware;
	}
	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}
	public void setEnable_sms_alarm(int enable_sms_alarm) {
		this.enable_sms_alarm = enable_sms_alarm;
	}
	public void setEnable_fee_check(int enable_fee_check) {
		this.enable_fee_check = enable_fee_check;
	}
	public void setFee_check_cmd(String fee_check_cmd) {
		this.fee_check_cmd = fee_check_cmd;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public void setFee_check_no(String fee_check_no) {
		this.fee_check_no = fee_check_no;
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getIsobd() {
		return isobd;
	}
	public void setIsobd(int isobd) {
		this.isobd = isobd;
	}
	public int getMouth() {
		return mouth;
	}
	public void setMouth(int mouth) {
		this.mouth = mouth;
	}
	public String getDog_breed() {
		return dog_breed;
	}
	public long getBirth() {
		return birth;
	}
	public void setBirth(long birth) {
		this.birth = birth;
	}
	public void setDog_breed(String dog_breed) {
		this.dog_breed = dog_breed;
	}
	public String getDog_figure() {
		return dog_figure;
	}
	public void setDog_figure(String dog_figure) {
		this.dog_figure = dog_figure;
	}
	public String getCar() {
		return car;
	}
	/**
	 * On a DeviceCar this call goes to the override, so the value lands in the subclass field
	 * rather than here.
	 */
	public void setCar(String car) {
		this.car = car;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getSage() {
		return sage;
	}
	public void setSage(String sage) {
		this.sage = sage;
	}
	
	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public int getAlarm() {
		return alarm;
	}

	public void setAlarm(int alarm) {
		this.alarm = alarm;
	}
	
	/**
	 * This is the only constructor, so subclasses such as DeviceCar must pass a serial number to
	 * super. The value is stored with no check, so null is kept as given.
	 */
	public Device(String sn){
		this.sn = sn;
	}

	public String getCurrentLoaction() {
		return currentLoaction;
	}

	public void setCurrentLoaction(String currentLoaction) {
		this.currentLoaction = currentLoaction;
	}

	public int getWifiOffSwitch() {
		return wifiOffSwitch;
	}

	public void setWifiOffSwitch(int wifiOffSwitch) {
		this.wifiOffSwitch = wifiOffSwitch;
	}

	public int getOnlineSwitch() {
		return onlineSwitch;
	}

	public void setOnlineSwitch(int onlineSwitch) {
		this.onlineSwitch = onlineSwitch;
	}

	public int getOfflineSwitch() {
		return offlineSwitch;
	}

	public void setOfflineSwitch(int offlineSwitch) {
		this.offlineSwitch = offlineSwitch;
	}



	public int getAccelerationSwitch() {
		return accelerationSwitch;
	}

	/**
	 * Writes accelerationSwitch. The parameter is named acceleration, but it is stored in the
	 * switch field.
	 */
	public void setAccelerationSwitch(int acceleration) {
		this.accelerationSwitch = acceleration;
	}

	public int getDecelerationSwitch() {
		return decelerationSwitch;
	}

	/**
	 * Like setAccelerationSwitch, it stores the parameter in the switch field despite the
	 * parameter name.
	 */
	public void setDecelerationSwitch(int deceleration) {
		this.decelerationSwitch = deceleration;
	}

	public int getShutSwitch() {
		return shutSwitch;
	}

	public void setShutSwitch(int shutSwitch) {
		this.shutSwitch = shutSwitch;
	}

	/**
	 * whiteNumber, familyNumber and noDisturbTime are kept as single strings, with no parsing or
	 * format check in this class.
	 */
	public String getWhiteNumber() {
		return whiteNumber;
	}

	public void setWhiteNumber(String whiteNumber) {
		this.whiteNumber = whiteNumber;
	}

	public String getFamilyNumber() {
		return familyNumber;
	}

	public void setFamilyNumber(String familyNumber) {
		this.familyNumber = familyNumber;
	}

	public String getNoDisturbTime() {
		return noDisturbTime;
	}

	public void setNoDisturbTime(String noDisturbTime) {
		this.noDisturbTime = noDisturbTime;
	}

	
	
}
