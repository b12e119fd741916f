/*
 * Static helpers read and write String, int and boolean values in one private SharedPreferences
 * file. Every method first makes sure a single cached SharedPreferences instance exists, creating
 * it lazily from the Context passed to that call. Writes go through an Editor and apply, so the
 * new value is visible in memory at once, while saving to disk happens asynchronously.
 */
package com.weldarix.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地sharedperfereneces的工具类
 */
public class SharedPreferencesUtils
{
	/**
	 * The preference file name is passed to getSharedPreferences as-is; it names the store and is
	 * not a Java properties file.
	 */
	private static String filename = "properties.properties";
	/**
	 * Cached for the process lifetime once set, so only the Context of the first call is ever used
	 * to open the file.
	 */
	private static  SharedPreferences sharedPreferences;
	private SharedPreferencesUtils(){}
	
	/**
	 * 从preference中取值
	 * @param key
	 * @param defvalue
	 * @return
	 */
	public static String getString(Context context , String key, String defvalue)
	{
		if (sharedPreferences == null) 
		{
			// The lazy check is not synchronized, so two threads calling first at the same moment
			// may each open the store.
			sharedPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		}
		return sharedPreferences.getString(key, defvalue);
	}
	
	/**
	 * 向preferences中写入数据
	 * @param key
	 * @param value
	 */
	public static void setString(Context context , String key, String value)
	{
		if (sharedPreferences == null) 
		{
			sharedPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(key, value);
		// apply returns before the disk write finishes; a read right after it still sees the new
		// value.
		edit.apply();
	}
	
	public static int getInt(Context context, String key, int defvalue)
	{
		if (sharedPreferences == null) 
		{
			sharedPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		}
		// Reading a key that was stored with a different type throws ClassCastException rather
		// than returning the default.
		return sharedPreferences.getInt(key, defvalue);
	}
	
	public static void setInt(Context context, String key, int value)
	{
		if (sharedPreferences == null) 
		{
			sharedPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt(key, value);
		edit.apply();
	}
	
	public static boolean getBoolean(Context context, String key, boolean defvalue)
	{
		if (sharedPreferences == null) 
		{
			sharedPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		}
		return sharedPreferences.getBoolean(key, defvalue);
	}
	
	public static void setBoolean(Context context, String key, boolean value)
	{
		if (sharedPreferences == null) 
		{
			sharedPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean(key, value);
		edit.apply();
	}
}
