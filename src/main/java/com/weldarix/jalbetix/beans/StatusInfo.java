package com.weldarix.jalbetix.beans;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One status report from a device. It is filled from server JSON by parseJSON or through the
 * setters.
 */
public class StatusInfo implements Serializable {
	private static final long serialVersionUID = 32723236474392L;
	/**
     * GPS 信号
     */
    public static final String MODE_GPS = "GPS";
    /**
     * AGPS 信号
     */
    public static final String MODE_AGPS = "AGPS";
    /**
     * 主键
     */
    private int id;
    /**
     * 设备的唯一标识码
     */
    private String deviceSn;
    /**
     * 接收时间
     */
    private long receive;
    /**
     * 高德经度
     */
    private double lng;
    /**
     * 高德纬度
     */
    private double lat;
    /**
     * 速度
     */
    private double speed;
    /**
     * 在该点停留的时长
     */
    private int stayed;
    /**
     * 设备侦测到的方向
     */
    private int direction;
    /**
     * 模式
     */
    private String mode;

    /**
     * A null json leaves every field unchanged. Missing keys fall back to the org.json opt
     * defaults: 0 for numbers, "" for strings, and NaN for speed, lng and lat.
     */
    public void parseJSON(JSONObject json) {
        if (json != null) {
            // Any exception is printed and swallowed. Fields assigned before the failure keep
            // their new values, and later fields keep their old ones.
            try {
                id = json.optInt("id");
                deviceSn = json.optString("deviceSn");
                receive = json.optLong("receive");
                lng = json.optDouble("lng");
                lat = json.optDouble("lat");
                speed = json.optDouble("speed");
                stayed = json.optInt("stayed");
                direction = json.optInt("direction");
                mode = json.optString("mode");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        // Lists every field for logging. The mode constants are not included.
        return "StatusInfo [id=" + id + ", deviceSn=" + deviceSn
                + ", receive=" + receive + ", lng=" + lng + ", lat=" + lat
                + ", speed=" + speed + ", stayed=" + stayed + ", direction="
                + direction + ", mode=" + mode + "]";
    }

    /**
     * getId.
     * 
     * @return int
     */
    public int getId() {
        return id;
    }

    /**
     * getDeviceSn.
     * 
     * @return String
     */
    public String getDeviceSn() {
        return deviceSn;
    }

    /**
     * getReceive.
     * 
     * @return long
     */
    public long getReceive() {
        return receive;
    }

    /**
     * getLng.
     * 
     * @return double
     */
    public double getLng() {
        return lng;
    }

    /**
     * getLat.
     * 
     * @return double
     */
    public double getLat() {
        return lat;
    }

    /**
     * getSpeed.
     * 
     * @return double
     */
    public double getSpeed() {
        return speed;
    }

    /**
     * getStayed.
     * 
     * @return int
     */
    public int getStayed() {
        return stayed;
    }

    /**
     * getDirection.
     * 
     * @return int
     */
    public int getDirection() {
        return direction;
    }

    /**
     * getMode.
     * 
     * @return String
     */
    public String getMode() {
        return mode;
    }

    /**
     * setId.
     * 
     * @param id
     *            int
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * setDeviceSn.
     * 
     * @param deviceSn
     *            String
     */
    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    /**
     * setReceive.
     * 
     * @param receive
     *            long
     */
    public void setReceive(long receive) {
        this.receive = receive;
    }

    /**
     * setLng.
     * 
     * @param lng
     *            double
     */
    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * setLat.
     * 
     * @param lat
     *            double
     */
    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * setSpeed.
     * 
     * @param speed
     *            double
     */
    public void setSpeed(double speed) {
        this.speed = speed;
    }

    /**
     * setStayed.
     * 
     * @param stayed
     *            int
     */
    public void setStayed(int stayed) {
        this.stayed = stayed;
    }

    /**
     * setDirection.
     * 
     * @param direction
     *            int
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * setMode.
     * 
     * @param mode
     *            String
     */
    public void setMode(String mode) {
        this.mode = mode;
    }
}
