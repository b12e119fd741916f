package com.weldarix.jalbetix.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sharing settings for one device. The plans map and the friendId list both start empty.
 */
public class SharePlansBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private long friend_id;
	private String device_sn;
	private int map_type;
	private boolean repeat;
	/**
	 * This list is separate from friend_id. setFriendId/getFriendId touch only the long field,
	 * never this list.
	 */
	public List<String> friendId;
	private  HashMap<String, String> plans;//设置
	public SharePlansBean(){
		friendId = new ArrayList<String>();
		plans =new HashMap<String, String>();//设置
	}
	/**
	 * @param friend_id the friend_id to set
	 */
	public void setFriendId(long friend_id) {
		this.friend_id = friend_id;
	}
	/**
	 * @return the friend_id
	 */
	public long getFriendId() {
		return friend_id;
	}
	/**
	 * @param device_sn the device_sn to set
	 */
	public void setDeviceSN(String device_sn) {
		this.device_sn = device_sn;
	}
	/**
	 * @return the device_sn
	 */
	public String getDeviceSN() {
		return device_sn;
	}
	/**
	 * @param map_type the map_type to set
	 */
	public void setMapType(int map_type) {
		this.map_type = map_type;
	}
	/**
	 * @return the map_type
	 */
	public int getMapType() {
		return map_type;
	}
	/**
	 * @param repeat the repeat to set
	 */
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}
	/**
	 * @return the repeat
	 */
	public boolean getRepeat() {
		return repeat;
	}
		public HashMap<String, String>  getPlans() {
		return plans;
	}
	/**
	 * This replaces the map the constructor created. Passing null makes getPlans return null.
	 */
	public void setPlans(HashMap<String, String>  plans) {
		this.plans = plans;
	}
}
