// Stand-in for the Baidu location SDK's request options. The stand-in client answers in BD-09 ("bd09ll",
// the only type the code asks for); only the address switch and the scan span matter.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    boolean needAddress;
    int scanSpan;

    public void setCoorType(String type) {
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setScanSpan(int millis) {
        scanSpan = millis;
    }
}
