/*
 * Turns a traffic reply, whose events sit in a top-level "results" array, into a list of
 * TrafficEvent beans, one per element and in order. A missing text key becomes an empty string and
 * a missing type becomes 0.
 */
package com.weldarix.jalbetix.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * It is a utility class for TrafficEvent Json data. The class is final
 * which means you cannot extend it to create a subclass.
 *
 */

public final class TrafficEventJsonUtils {
	
	
	/**
	 * Returns null for a null reply or for any JSONException, such as a missing "results" array or
	 * an element that is not an object. An empty array yields an empty list.
	 */
	public static List<TrafficEvent> getTrafficEventInfo(JSONObject result) {		
		if (result != null) {
			List<TrafficEvent> trafficEventList = new ArrayList<TrafficEvent>();	
			try {
					JSONArray resultsArray = result.getJSONArray("results");
					for (int i = 0; i < resultsArray.length(); i++) {					
					TrafficEvent b = new TrafficEvent();
					
					if(resultsArray != null){
						JSONObject oneTrafficEvent = resultsArray.getJSONObject(i);					
						b.setResultsStartTime(oneTrafficEvent.optString("startTime"));
						b.setResultsEndTime(oneTrafficEvent.optString("endTime"));
						b.setResultsTitle(oneTrafficEvent.optString("title"));
						b.setResultsDescription(oneTrafficEvent.optString("description"));
						b.setResultsType(oneTrafficEvent.optInt("type"));
						JSONObject location = oneTrafficEvent.optJSONObject("location");
						if(location != null){
							// If a location object exists but has no lng key, optDouble stores NaN
							// here.
							b.setResultsLocationLng(location.optDouble("lng"));
							b.setResultsLocationLat(location.optDouble("lat"));
						}						
					}
					trafficEventList.add(b);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return trafficEventList;
		} else {
			return null;
		}	
	}
}
