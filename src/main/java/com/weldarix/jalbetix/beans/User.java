package com.weldarix.jalbetix.beans;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldarix.jalbetix.commons.MyApplication;

import java.io.Serializable;

/**
 * The signed-in account. MyApplication keeps id, token and type in the "app" preferences
 * ("uid", "utoken", "0"); saveUser keeps the rest there, and stored() reads it back. A qqId,
 * sinaId or email holding the text "null" means not bound.
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String token;
	private String type;
	private String phone;
	private String email;
	private String qqId;
	private String sinaId;
	private String binding;

	/**
	 * A User with what saveUser kept (MyApplication.getUser_2 adds id, token and type). A plain
	 * new User starts empty, so a new login never carries the last account's details.
	 */
	public static User stored() {
		User u = new User();
		SharedPreferences sp = prefs();
		u.phone = sp.getString("uphone", null);
		u.email = sp.getString("uemail", null);
		u.qqId = sp.getString("uqq", null);
		u.sinaId = sp.getString("usina", null);
		u.binding = sp.getString("ubinding", null);
		return u;
	}

	private static SharedPreferences prefs() {
		return MyApplication.getInstance().getSharedPreferences("app", Context.MODE_PRIVATE);
	}

	public static User getUser() {
		return MyApplication.getInstance().getUser_2();
	}

	/**
	 * Stores phone, email, the two third-party ids and binding (id, token and type are stored by
	 * MyApplication.setUser).
	 */
	public static void saveUser(User user) {
		prefs().edit().putString("uphone", user.phone).putString("uemail", user.email)
				.putString("uqq", user.qqId).putString("usina", user.sinaId)
				.putString("ubinding", user.binding).commit();
	}

	/**
	 * Forgets the stored login, so that after setUser(null) getUser_2 gives an empty User.
	 */
	public static void clearUser() {
		prefs().edit().remove("uid").remove("utoken").remove("0").remove("uphone").remove("uemail")
				.remove("uqq").remove("usina").remove("ubinding").commit();
	}

	/**
	 * Only type "0", the main account and the default, may edit devices.
	 */
	public boolean getUserDeviceEditable() {
		return type == null || "0".equals(type);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQqId() {
		return qqId;
	}

	public void setQqId(String qqId) {
		this.qqId = qqId;
	}

	public String getSinaId() {
		return sinaId;
	}

	public void setSinaId(String sinaId) {
		this.sinaId = sinaId;
	}

	public String getBinding() {
		return binding;
	}

	public void setBinding(String binding) {
		this.binding = binding;
	}
}
