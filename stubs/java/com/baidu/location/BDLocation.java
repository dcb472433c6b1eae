// Stands in for the Baidu location SDK (com.baidu.location, not served): BDLocation.
package com.baidu.location;

/**
 * One position report. A failed fix has locType 167 and both coordinates Double.MIN_VALUE;
 * a fix from the network has locType 161.
 */
public class BDLocation {

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final Address address;

    BDLocation(int locType, double latitude, double longitude, Address address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }
}
