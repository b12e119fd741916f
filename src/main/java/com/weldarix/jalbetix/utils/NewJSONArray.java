package com.weldarix.jalbetix.utils;

import java.io.Serializable;

import org.json.JSONArray;

/**
 * A JSONArray that a Serializable bean (FenceBean) can hold as a field.
 */
public class NewJSONArray extends JSONArray implements Serializable {
	private static final long serialVersionUID = 1L;
}
