// Stand-in for the Baidu map SDK's offline-map catalogue entry (cityType 0 country, 1 province,
// 2 city; size in bytes).
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    public int cityType;
    public int size;
    public ArrayList<MKOLSearchRecord> childCities;

    MKOLSearchRecord(int cityID, String cityName, int cityType, int size,
            ArrayList<MKOLSearchRecord> childCities) {
        this.cityID = cityID;
        this.cityName = cityName;
        this.cityType = cityType;
        this.size = size;
        this.childCities = childCities;
    }
}
