/*
 * Turns server replies into beans: an alarm list, a device list and a single device. Each method
 * reads its payload from the first element of a "protocol" array and ignores any later elements.
 * Settings are read with the opt getters, so a missing key gives 0 for numbers, an empty string
 * for text and NaN for doubles instead of an error. Structural keys are read with the get getters;
 * when one is missing, the device methods return null and parseAlarmList returns the alarms it has
 * so far.
 */
package com.weldarix.jalbetix.data;

import com.weldarix.jalbetix.beans.Alarm;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.FenceBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * It is a utility class for Device Json data. The class is final
 * which means you cannot extend it to create a subclass.
 *
 */
public final class DeviceJsonUtils {
	/**
	 * Parse alarm list from json object. The parameter obj is considered as the complete Json,
	 * so obj can be free of alarm json array, but it cannot be null.
	 * @param obj is the complete Json Object.
	 * @return the parsed alarms, empty if there are none or the Json is broken.
	 */
	public static List<Alarm> parseAlarmList(JSONObject obj){
		// This method returns a list even when parsing fails, so callers always get a list back. A
		// null obj still throws a NullPointerException, which is not caught.
		List<Alarm> alarmList = new LinkedList<Alarm>();
		JSONObject protocol;
		try {
			// A missing or empty "protocol" array throws here, and the method then returns the
			// empty list. A missing "alarms" key is not an error, because optJSONArray returns
			// null for it.
			protocol = obj.getJSONArray("protocol").getJSONObject(0);
			JSONArray alarmArray = protocol.optJSONArray("alarms");
			if(alarmArray!=null){
				for(int i = 0;i < alarmArray.length();i++){
					Alarm alarm = new Alarm();
					alarm.parseAlarmJson(alarmArray.getJSONObject(i));
					alarmList.add(alarm);
				}
			}
		} catch (JSONException e) {			
			// Alarms added before the failing element stay in the list. For example, with three
			// alarms where the second is not an object, the result holds only the first.
			e.printStackTrace();
		}
		return alarmList;
	}
	
	
	
	/**
	 * Builds one Device for each entry of protocol[0].devices, in order. Returns null when result
	 * is null or a required key is missing, and an empty list when the devices array is empty.
	 */
	public static List<Device> getDevicesListInfo(JSONObject result) {
		if (result != null) {
			List<Device> devicesList = new ArrayList<Device>();
			try {
				JSONArray protoloArray = result.getJSONArray("protocol");
				JSONObject protocolmObject = protoloArray.getJSONObject(0);
				JSONArray devicesArray = protocolmObject
						.getJSONArray("devices");
				for (int i = 0; i < devicesArray.length(); i++) {
					Device d = new Device(null);
					JSONObject onedevice = devicesArray.getJSONObject(i);
					d.setBirth(onedevice.optLong("birth"));
					d.setAge(onedevice.optInt("age"));
					d.setWeight(onedevice.optInt("weight"));
					d.setHeight(onedevice.optInt("height"));
					d.setSpeedThreshold(onedevice.optInt("speedThreshold"));
					d.setSpeeding_switch(onedevice.optInt("speedingSwitch"));
					d.setFence_warning_switch(onedevice.optInt("fenceSwitch"));
					d.setMoveing_switch(onedevice.optInt("moveSwitch"));
					d.setWifiOffSwitch(onedevice.optInt("wifiOffSwitch"));
					d.setOnlineSwitch(onedevice.optInt("onlineSwitch"));
					d.setOfflineSwitch(onedevice.optInt("offlineSwitch"));
					d.setAccelerationSwitch(onedevice.optInt("acceleSwitch"));
					d.setDecelerationSwitch(onedevice.optInt("deceleSwitch"));
					d.setShutSwitch(onedevice.optInt("shutSwitch"));
					d.setDrop_warning_switch(onedevice.optInt("fallOffSwitch"));
					d.setType(onedevice.optInt("type"));
					d.setIsobd(onedevice.optInt("isobd"));
					d.setEnable_fee_check(onedevice.optInt("enableFeeCheck"));
					d.setMouth(onedevice.optInt("month"));
					d.setTick(onedevice.optInt("tick"));
					d.setDog_breed(onedevice.optString("dogBreed"));
					d.setDog_figure(onedevice.optString("dogFigure"));
					d.setPhone(onedevice.optString("phone"));
					d.setCar(onedevice.optString("car"));
					d.setSage(onedevice.optString("sage"));
					d.setHardware(onedevice.optString("hardware"));
					d.setFee_check_no(onedevice.optString("feeCheckNo"));
					d.setContact(onedevice.optString("contact"));
					d.setName(onedevice.optString("name"));
					d.setStamp(onedevice.optLong("stamp"));
					d.setSn(onedevice.optString("sn"));
					d.setIcon_url(onedevice.optString("icon"));
					d.setApp_name(onedevice.optString("appName"));
					d.setBegin(onedevice.optString("begin"));
					d.setEnd(onedevice.optString("end"));
					d.setEmail(onedevice.optString("email"));
					d.setFamilyNumber(onedevice.optString("familyNumber"));
					d.setWhiteNumber(onedevice.optString("whiteNumber"));
					d.setNoDisturbTime(onedevice.optString("noDisturbTime"));
					// 电子围栏json数据
					JSONObject fenceObject = onedevice.optJSONObject("fence");
					// An absent "fence" key, or one that is not an object, leaves the device with
					// a null fence, so callers must check it before use.
					if (fenceObject == null) {
						d.setFence(null);
					} else {
						d.setFence(new FenceBean(fenceObject));
					}
					d.setGender(onedevice.optInt("gender"));
					d.setCarBrand(onedevice.optString("carBrand"));
					d.setCarModel(onedevice.optString("carModel"));
					// 位置信息
					JSONObject position = onedevice.getJSONObject("position");
					d.setStatus(position.optInt("status"));
					// A position without lng or lat stores NaN here, not 0.
					d.setLng(position.optDouble("lng"));
					d.setLat(position.optDouble("lat"));
					d.setMode(position.optString("mode"));
					d.setAlarm(position.optInt("alarm"));
					d.setFlow(position.optString("flow"));
					d.setBattery(position.optInt("battery"));
					d.setSpeed(position.optDouble("speed"));
					d.setReceive(position.optLong("receive"));
					d.setSosNum(onedevice.optString("sosNum"));
					d.setRelation(onedevice.optString("relation"));
					devicesList.add(d);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return devicesList;
		} else {
			return null;
		}
	}

	
	/**
	 * Reads the single object at protocol[0].device into a new Device. Returns null when result is
	 * null or when protocol, its first element or device is missing.
	 */
	public static Device getDeviceInfo(JSONObject result) {
		if (result != null) {
			Device d = new Device(null);
			try {
				JSONArray protoloArray = result.getJSONArray("protocol");
				JSONObject protocolmObject = protoloArray.getJSONObject(0);
				// getJSONObject throws instead of returning null when "device" is missing, so that
				// case ends in the catch block.
				JSONObject onedevice = protocolmObject.getJSONObject("device");
				if (onedevice != null) {
					// Unlike getDevicesListInfo, this method does not read the online, offline,
					// acceleration or deceleration switches, sosNum, relation or the position
					// fields. Those fields keep whatever values the new Device starts with.
					d.setBirth(onedevice.optLong("birth"));
					d.setAge(onedevice.optInt("age"));
					d.setWeight(onedevice.optInt("weight"));
					d.setHeight(onedevice.optInt("height"));
					d.setSpeedThreshold(onedevice.optInt("speedThreshold"));
					d.setSpeeding_switch(onedevice.optInt("speedingSwitch"));
					d.setFence_warning_switch(onedevice.optInt("fenceSwitch"));
					d.setMoveing_switch(onedevice.optInt("moveSwitch"));
					d.setWifiOffSwitch(onedevice.optInt("wifiOffSwitch"));
					d.setDrop_warning_switch(onedevice.optInt("fallOffSwitch"));
					d.setType(onedevice.optInt("type"));
					d.setIsobd(onedevice.optInt("isobd"));
					d.setEnable_fee_check(onedevice.optInt("enableFeeCheck"));
					d.setMouth(onedevice.optInt("month"));
					d.setTick(onedevice.optInt("tick"));
					d.setDog_breed(onedevice.optString("dogBreed"));
					d.setDog_figure(onedevice.optString("dogFigure"));
					d.setPhone(onedevice.optString("phone"));
					d.setShutSwitch(onedevice.optInt("shutSwitch"));
					d.setCar(onedevice.optString("car"));
					d.setSage(onedevice.optString("sage"));
					d.setHardware(onedevice.optString("hardware"));
					d.setFee_check_no(onedevice.optString("feeCheckNo"));
					d.setContact(onedevice.optString("contact"));
					d.setName(onedevice.optString("name"));
					d.setStamp(onedevice.optLong("stamp"));
					d.setSn(onedevice.optString("sn"));
					d.setIcon_url(onedevice.optString("icon"));
					d.setApp_name(onedevice.optString("appName"));
					d.setBegin(onedevice.optString("begin"));
				    d.setEnd(onedevice.optString("end"));
					d.setEmail(onedevice.optString("email"));
                    d.setFamilyNumber(onedevice.optString("familyNumber"));
                    d.setWhiteNumber(onedevice.optString("whiteNumber"));
                    d.setNoDisturbTime(onedevice.optString("noDisturbTime"));					
					//电子围栏json数据
					JSONObject fenceObject = onedevice.optJSONObject("fence");
					if (fenceObject == null) {
						d.setFence(null);
					} else {
						d.setFence(new FenceBean(fenceObject));
					}
					d.setGender(onedevice.optInt("gender"));
					d.setCarBrand(onedevice.optString("carBrand"));
					d.setCarModel(onedevice.optString("carModel"));
					// 位置信息
					d.setFlow(onedevice.optString("flow"));
					d.setBattery(onedevice.optInt("battery"));					
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A Device is returned only when parsing completes; a partly filled one is dropped
				// and null is returned.
				return null;
			}
			return d;
		} else {
			return null;
		}		
	}
	
}
