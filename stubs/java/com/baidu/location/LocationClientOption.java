// Stands in for the Baidu location SDK (com.baidu.location, not served): LocationClientOption.
package com.baidu.location;

/**
 * How a LocationClient should locate. The stand-in reports the position it is given, so only the
 * scan span (the time between two reports) has an effect.
 */
public class LocationClientOption {

    int scanSpan;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    /**
     * Ignored here, so points stay in the property's frame; the Baidu SDK reports them in the type
     * named.
     */
    public void setCoorType(String coorType) {
    }

    /** Reports again every scanSpan milliseconds if it is at least 1000; else reports once. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }
}
