// Stands in for the Amap location SDK (com.amap.api:location, not served): DPoint.
package com.amap.api.location;

/**
 * A latitude/longitude pair.
 */
public class DPoint {

    /**
     * Final here, unlike the Amap DPoint, which also has setters.
     */
    private final double latitude;
    private final double longitude;

    public DPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** The longitude. */
    public double getLongitude() {
        return longitude;
    }

    /** The latitude. */
    public double getLatitude() {
        return latitude;
    }
}
