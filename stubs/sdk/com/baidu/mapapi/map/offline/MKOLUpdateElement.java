// Stand-in for the Baidu map SDK's offline-map download state of one city (status 1 downloading,
// 3 paused, 4 finished; ratio in percent; serversize in bytes).
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public static final int FINISHED = 4;
    public int cityID;
    public String cityName;
    public int ratio;
    public int serversize;
    public int status;

    MKOLUpdateElement(MKOLSearchRecord city) {
        cityID = city.cityID;
        cityName = city.cityName;
        serversize = city.size;
    }
}
