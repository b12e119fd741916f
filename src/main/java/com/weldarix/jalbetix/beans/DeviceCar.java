/*
 * Extends Device with its own car string and speed_threshold. getCar and setCar are overridden to
 * use the subclass field, leaving Device's car field untouched.
 */
package com.weldarix.jalbetix.beans;

public class DeviceCar extends Device {
	private static final long serialVersionUID = 16391919139L;
	private int speed_threshold;
	private String car;
	
	public DeviceCar(String sn){
		super(sn);
	}

	@Override
	public String getCar() {
		return car;
	}

	public int getSpeed_threshold() {
		return speed_threshold;
	}

	@Override
	public void setCar(String car) {
		this.car = car;
	}

	public void setSpeed_threshold(int speed_threshold) {
		this.speed_threshold = speed_threshold;
	}
	
	
}
