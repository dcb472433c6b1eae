/*
 * Static helpers that measure straight-line distance between points and test whether a point falls
 * within a circle, the circle test reusing distance.
 */
package com.lorvonia.cardforsik.lock;

/**
 * Plane geometry helpers for {@link LocusPassWordView}.
 */
public class GeometryUtils {

    /**
     * Euclidean distance between (x1, y1) and (x2, y2).
     */
    public static double distance(float x1, float y1, float x2, float y2) {
        // For example, (0,0) to (3,4) gives sqrt(9+16) = 5.
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Whether (x, y) lies inside or on the circle of radius r centred at (centerX, centerY).
     */
    public static boolean isInCircle(float centerX, float centerY, float r, float x, float y) {
        return distance(centerX, centerY, x, y) <= r;
    }
}
