/*
 * Serializable holder for one traffic event: its texts, its type and a longitude and latitude,
 * each with a plain getter and setter and no checks. TrafficEventJsonUtils fills it from one
 * "results" entry.
 */
package com.weldarix.jalbetix.data;

import java.io.Serializable;

/**
 * 路况信息bean类
 */
public class TrafficEvent implements Serializable  {
	
	/**
	 * getTrafficEventInfo does not set currentCity or datetime, so they stay null on the events it
	 * builds.
	 */
	private String currentCity;
	private String datetime;	
	private String resultsStartTime;	
	private String resultsEndTime;
	private String resultsTitle;	
	private String resultsDescription;	
	/**
	 * These stay 0.0 when the parsed entry has no location object.
	 */
	private double resultsLocationLng;	
	private double resultsLocationLat;
	private int resultsType;
	
	
	public String getCurrentCity() {
		return currentCity;
	}
	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}
	
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}	
	
	/**
	 * The getters for start and end time are named getResultsStartTimey and getresultsEndTime,
	 * which do not match their setters, so callers must use these exact names.
	 */
	public String getResultsStartTimey() {
		return resultsStartTime;
	}
	public void setResultsStartTime(String startTime) {
		this.resultsStartTime = startTime;
	}
	
	
	public String getresultsEndTime() {
		return resultsEndTime;
	}
	public void setResultsEndTime(String resultsEndTime) {
		this.resultsEndTime = resultsEndTime;
	}
	
	
	public String getResultsTitle() {
		return resultsTitle;
	}
	public void setResultsTitle(String resultsTitle) {
		this.resultsTitle = resultsTitle;
	}	
	
	public String getResultsDescription() {
		return resultsDescription;
	}
	public void setResultsDescription(String resultsDescription) {
		this.resultsDescription = resultsDescription;
	}	
	
	
	public double getResultsLocationLng() {
		return resultsLocationLng;
	}
	public void setResultsLocationLng(double resultsLocationLng) {
		this.resultsLocationLng = resultsLocationLng;
	}
	
	
	public double getResultsLocationLat() {
		return resultsLocationLat;
	}
	public void setResultsLocationLat(double resultsLocationLat) {
		this.resultsLocationLat = resultsLocationLat;
	}
	
	
	public int getResultsType() {
		return resultsType;
	}
	public void setResultsType(int resultsType) {
		this.resultsType = resultsType;
	}


	
}
