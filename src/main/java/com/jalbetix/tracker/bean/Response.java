/*
 * Generic envelope for replies whose protocol array holds T; RESPONSE_TYPE parses it when only the
 * ret of Protocol is needed.
 */
package com.jalbetix.tracker.bean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A reply of ApiHelper: {"protocol":[{…}]}.
 */
public class Response<T> {
	public static final Type RESPONSE_TYPE = new TypeToken<Response<Protocol>>() {
	}.getType();

	private List<T> protocol;

	public List<T> getProtocol() {
		return protocol;
	}
}
