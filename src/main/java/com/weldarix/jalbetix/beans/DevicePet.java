/*
 * Adds pet fields to Device and backs the accessors that Device declares for birth, dog_breed,
 * dog_figure, sage and isobd with plain private fields. The constructor only passes the serial on
 * to Device.
 */
package com.weldarix.jalbetix.beans;

/**
 * 宠物设备
 * 
 */
public class DevicePet extends Device {
	private static final long serialVersionUID = 174383203209L;
	private long birth;
	private String dog_breed;
	private String dog_figure;
	private int isobd;
	private int month;
	private String sage;

	/**
	 * Every pet field stays zero or null until its setter is called.
	 */
	public DevicePet(String deviceSn) {
		super(deviceSn);
	}

	@Override
	public long getBirth() {
		return birth;
	}

	@Override
	public String getDog_figure() {
		return dog_figure;
	}

	@Override
	public String getDog_breed() {
		return dog_breed;
	}

	public int getMonth() {
		return month;
	}

	@Override
	public String getSage() {
		return sage;
	}

	@Override
	public int getIsobd() {
		return isobd;
	}

	@Override
	public void setBirth(long birth) {
		this.birth = birth;
	}

	@Override
	public void setDog_figure(String dog_figure) {
		this.dog_figure = dog_figure;
	}

	@Override
	public void setDog_breed(String dog_breed) {
		this.dog_breed = dog_breed;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	@Override
	public void setSage(String sage) {
		this.sage = sage;
	}

	@Override
	public void setIsobd(int isobd) {
		this.isobd = isobd;
	}

}
