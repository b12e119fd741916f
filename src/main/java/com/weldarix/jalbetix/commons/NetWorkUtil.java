/*
 * Two helpers. isNetworkAvailable scans every network that ConnectivityManager reports and returns
 * true on the first one in CONNECTED state. isTestUser reads the first entry of the "protocol"
 * array: ret 1 yields false, and any other value shows the entry's desc as a toast and yields
 * true.
 */
package com.weldarix.jalbetix.commons;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkUtil {

	public boolean isNetworkAvailable(Activity act) {
		boolean flag = false;
		ConnectivityManager connectivity = (ConnectivityManager) act.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE); 
		if (connectivity == null) {
			flag = false;
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return flag;
	}
	
	/**
	 * Also returns true when the first array entry cannot be read as a JSON object.
	 */
	public boolean isTestUser(JSONObject jsonObject,Context context){
		boolean error = true;
		JSONArray jsonArray = jsonObject.optJSONArray("protocol");
		JSONObject object;
		try {
			object = jsonArray.getJSONObject(0);
			int ret = object.optInt("ret");
			String sn = object.optString("sn");
			String desc = object.optString("desc");
			if(ret==1)return false;
			// A duration of 0 equals Toast.LENGTH_SHORT.
			Toast.makeText(context, desc, 0).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return error;
	}
}
