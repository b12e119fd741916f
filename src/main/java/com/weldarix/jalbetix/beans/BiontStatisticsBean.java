/*
 * Reads the first element of a JSON "protocol" array into three scores, a hardware string and a
 * list of per-clock fraction entries, all inside the constructor.
 */
package com.weldarix.jalbetix.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BiontStatisticsBean implements Serializable {
	/**
	 * optInt leaves a score at 0 when its key is missing. All three stay 0 if json, protocol or
	 * its first object is absent.
	 */
	public int fraction,avgFraction,lastfraction;
	public String hardWare;
	public ArrayList<FractionDetailBean> fractionDetailBeans = new ArrayList<BiontStatisticsBean.FractionDetailBean>();
	public BiontStatisticsBean(JSONObject json) {
		if(json!=null){
			JSONArray  protocolArray = json.optJSONArray("protocol");
			if(protocolArray!=null){
				JSONObject jsonObject = protocolArray.optJSONObject(0);
				if(jsonObject!=null){
					fraction=jsonObject.optInt("fraction");
					avgFraction=jsonObject.optInt("avgFraction");
					lastfraction=jsonObject.optInt("lastfraction");
					try {
						hardWare = jsonObject.optString("hardWare");
					} catch (Exception e) {
					}
					JSONArray fractionDetailArray = jsonObject.optJSONArray("fractionDetail");
					if(fractionDetailArray!=null){
						FractionDetailBean fractionDetailBean ;
						 // Adds one FractionDetailBean per array element, in array order. An empty
						 // fractionDetail array leaves the list empty.
						 for (int i = 0; i < fractionDetailArray.length(); i++) {
							JSONObject object = fractionDetailArray.optJSONObject(i);
							 fractionDetailBean= new FractionDetailBean();
							fractionDetailBean.clock = object.optInt("clock");
							fractionDetailBean.fraction = object.optInt("fraction");
							 fractionDetailBeans.add(fractionDetailBean);
					    }
					}
				}
			}
		}
	}
	/**
	 * As a non-static inner class, each instance holds a reference to its enclosing
	 * BiontStatisticsBean, which is serialized along with it.
	 */
	public class FractionDetailBean implements Serializable {
		public int clock,fraction;
	}

}
