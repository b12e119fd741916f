package com.weldarix.jalbetix.beans;

/**
 * One day's weather: icon URL, description, temperature and wind, as text.
 */
public class OneDayWeatherInf {
	private String picture;
	private String weather;
	private String tempertureOfDay;
	private String wind;

	public String getPicture() {
		return picture;
	}

	public String getWeather() {
		return weather;
	}

	public String getTempertureOfDay() {
		return tempertureOfDay;
	}

	public String getWind() {
		return wind;
	}
}
