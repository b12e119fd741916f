/*
 * Holds one brand name and its model names, as filled by AppDataManager.GetCarList.
 */
package com.jalbetix.tools;

import java.util.ArrayList;

public class CarModel {
	public String brand;
	public ArrayList<String> carlist = new ArrayList<String>();
}
