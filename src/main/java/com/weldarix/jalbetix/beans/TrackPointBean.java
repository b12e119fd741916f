/*
 * Reads protocol[0].track[] from a JSON reply into flat TrackPointBean records and returns them
 * sorted oldest first by receive time.
 */
package com.weldarix.jalbetix.beans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackPointBean {
    
    public double lat;
    public double lng;
    public long time;
    public String addrName;
    public int stayed;
    public  String speed;
    public double direction;
    
    /**
     * A null jb, or a missing protocol, protocol[0] or track array, gives an empty list; addrName
     * is not read here and stays null.
     */
    public static List<TrackPointBean> parse(JSONObject jb){
        List<TrackPointBean> points=new ArrayList<TrackPointBean>();
        if(jb!=null){
            JSONArray protocols = jb.optJSONArray("protocol");
            if(protocols !=null){
                JSONObject protocol = protocols.optJSONObject(0);
                if(protocol !=null){
                   JSONArray tracks= protocol.optJSONArray("track");
                   // The null check sits in the loop condition, so a missing track array runs zero
                   // iterations.
                   for(int i=0;tracks!=null && i<tracks.length();i++){
                       JSONObject pointBean = tracks.optJSONObject(i);
                       TrackPointBean point=new TrackPointBean();
                       point.lat = pointBean.optDouble("lat");
                       point.lng = pointBean.optDouble("lng");
                       point.time=pointBean.optLong("receive");
                       point.stayed = pointBean.optInt("stayed");
                       // Speed is kept as text while direction is read as a double; a missing lat,
                       // lng or direction becomes NaN, a missing time or stayed becomes 0.
                       point.speed = pointBean.optString("speed");
                       point.direction = pointBean.optDouble("direction");
                       points.add(point);
                   }
                }
            }
        }
        // 按接收时间升序排列
        Collections.sort(points,new Comparator<TrackPointBean>(){

            @Override
            public int compare(TrackPointBean lhs, TrackPointBean rhs) {
                // Explicit comparisons avoid overflow from subtracting longs; times 5 and 3 give
                // 1, so 3 sorts first, and equal times keep input order.
                return lhs.time < rhs.time ? -1 : (lhs.time == rhs.time ? 0 : 1);
            }
            
        });
        return points;
        
    }
}
