/*
 * Gson target for the 2503 reply; REPONSE_TYPE parses a Response whose protocol elements hold ret
 * and the wifiArry list of places.
 */
package com.jalbetix.tracker.bean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Reply of 2503: a tracker's Wi-Fi places.
 */
public class WifiLocationResponse extends Protocol {
	public static final Type REPONSE_TYPE = new TypeToken<Response<WifiLocationResponse>>() {
	}.getType();

	private List<WifiLocation> wifiArry;

	public List<WifiLocation> getWifiArry() {
		return wifiArry;
	}
}
