/*
 * Immutable point with receive time, address and coordinates, ordered by receive time so lists of
 * points can be sorted chronologically.
 */
package com.weldarix.jalbetix.beans;

import java.io.Serializable;

public class TrackSimplePoint implements Serializable, Comparable<TrackSimplePoint> {
	private static final long serialVersionUID = 798L;
    /**
     * 接收时间
     */
    private long receive;
    /**
     * 地址
     */
    private String address;
    /**
     * 纬度
     */
    private double lat;
    /**
     * 经度
     */
    private double lng;
    
    
    /**
     * Argument order is receive, address, latitude, longitude.
     */
    public TrackSimplePoint(long r,String addr,double lat,double lng){
        receive=r;
        address=addr;
        this.lat=lat;
        this.lng=lng;
    }
    /**
     * getReceive.
     * @return long
     */
    public long getReceive() {
        return receive;
    }
    /**
     * getAddress.
     * @return String
     */
    public String getAddress() {
        return address;
    }
    /**
     * getLat.
     * @return double
     */
    public double getLat() {
        return lat;
    }
    /**
     * getLng.
     * @return double
     */
    public double getLng() {
        return lng;
    }
    @Override
    public int compareTo(TrackSimplePoint another) {
        int compi=0;
        if(another!=null){
            if(receive>another.receive){
                compi=1;
            }else if(receive<another.receive){
                compi=-1;
            }else{
                compi=0;
            }
        }else{
            compi=1;
        }
        return compi;
    }
    
}
