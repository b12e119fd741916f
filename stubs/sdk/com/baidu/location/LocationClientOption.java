// Stand-in for the Baidu location SDK's request options. The stand-in client always answers once per
// request in BD-09 ("bd09ll", the only type the code asks for); only the address switch matters.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    boolean needAddress;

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
    }
}
