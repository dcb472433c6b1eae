// Stands in for the Amap location SDK (com.amap.api:location, not served): CoordinateConverter.
package com.amap.api.location;

import android.content.Context;

/**
 * Converts a point from another map's coordinate system into Amap's. The stand-in's
 * conversion is the identity: the point comes back unchanged.
 */
public class CoordinateConverter {

    public enum CoordType {
        BAIDU
    }

    private DPoint point;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(DPoint point) {
        this.point = point;
        return this;
    }

    public DPoint convert() {
        return new DPoint(point.b(), point.a());
    }
}
