// Stand-in for the Baidu location SDK's LocationClientOption: the settings of a LocationClient.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    String coorType;
    LocationMode locationMode;
    /** Milliseconds between fixes; under 1000 means one fix per start. */
    int scanSpan;
    String addrType;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}
