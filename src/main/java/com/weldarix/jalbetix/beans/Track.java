/*
 * Turns a server reply into Track objects, each holding a distance, its unit and the two
 * timestamped end points of one trip. The reply is read as protocol[0].track[], and each entry
 * becomes one Track in input order.
 */
package com.weldarix.jalbetix.beans;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Track implements Serializable {
	private static final long serialVersionUID = 799L;
	/**
     * 足迹列表
     */
    public List<TrackSimplePoint> points;
    /**
     * 距离
     */
    public String distance;
    /**
     * 距离公共单位
     */
    public String unit;

    /**
     * A missing protocol or track array yields an empty list; a malformed desc makes the
     * JSONObject constructor throw JSONException, which is logged, and an empty list is returned.
     */
    public static List<Track> parseTrack(String desc) {
        List<Track> tracks = new ArrayList<Track>();
        try {
            JSONArray jsonArray = new JSONObject(desc).optJSONArray("protocol");
            JSONObject protocolObject = jsonArray != null ? jsonArray.optJSONObject(0) : null;
            if (protocolObject != null) {
                JSONArray trackArray = protocolObject.optJSONArray("track");
                if (trackArray != null) {
                    for (int i = 0; i < trackArray.length(); i++) {
                        JSONObject object = trackArray.optJSONObject(i);
                        Track track = new Track();
                        track.distance = object.optString("distance");
                        track.unit = object.optString("unit");
                        JSONArray states = object.optJSONArray("states");
                        // Points are filled only when states holds exactly two entries; with any
                        // other count, or no states, the Track is still added but points stays
                        // null, so callers must check it.
                        if (states != null && states.length() == 2) {
                            track.points = new ArrayList<TrackSimplePoint>();
                            for (int j = 0; j < states.length(); j++) {
                                JSONObject o = states.optJSONObject(j);
                                // Constructor order is receive, address, lat, lng; a missing lat
                                // or lng becomes NaN.
                                TrackSimplePoint point = new TrackSimplePoint(
                                        o.optLong("receive"),
                                        o.optString("addr"), o.optDouble("lat"), o.optDouble("lng"));

                                track.points.add(point);
                            }
                        } else {
                            System.out.println("数据异常了，没法解析了啊－－－－>");
                        }
                        tracks.add(track);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("track", e.getMessage());
            e.printStackTrace();
        }
        return tracks;
    }
}
