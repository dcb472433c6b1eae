// Stands in for the Amap location SDK (com.amap.api:location, not served): CoordinateConverter,
// converting Baidu (BD-09) points to Amap's frame (GCJ-02) with the public BD-09 formula.
package com.amap.api.location;

import android.content.Context;

/**
 * Converts a point from the coordinate system set by {@link #from} into Amap's (GCJ-02).
 */
public class CoordinateConverter {

    /**
     * Only BAIDU is named here; the Amap SDK's CoordType also names other source frames, GPS among
     * them.
     */
    public enum CoordType {
        BAIDU
    }

    private static final double BD_FACTOR = Math.PI * 3000.0 / 180.0;

    private CoordType type;
    private DPoint point;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        this.type = type;
        return this;
    }

    public CoordinateConverter coord(DPoint point) {
        this.point = point;
        return this;
    }

    /** The point in GCJ-02; without a source frame set it comes back unchanged. */
    public DPoint convert() {
        if (type != CoordType.BAIDU) {
            return new DPoint(point.getLatitude(), point.getLongitude());
        }
        double x = point.getLongitude() - 0.0065;
        double y = point.getLatitude() - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * BD_FACTOR);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * BD_FACTOR);
        return new DPoint(z * Math.sin(theta), z * Math.cos(theta));
    }
}
