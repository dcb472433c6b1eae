/*
 * Checks whether the Baidu and Amap map apps are installed, and builds the text of a URI that
 * opens a driving route in either one. The install check uses the application's context, so it
 * needs no screen. The builders only join strings; opening the URI is left to the caller.
 */
package com.lorvonia.cardforsik.utils;

import android.content.pm.PackageManager;

import com.lorvonia.cardforsik.base.NFCAssistantApplication;

/**
 * Navigation through the Baidu and Amap map apps: whether they are installed, and the URIs that
 * open a route in them.
 */
public class MapAppUtils {
    private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";
    private static final String AMAP_PACKAGE = "com.autonavi.minimap";

    public static boolean isBaiduInstalled() {
        return isInstalled(BAIDU_PACKAGE);
    }

    public static boolean isAmapInstalled() {
        return isInstalled(AMAP_PACKAGE);
    }

    private static boolean isInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which gives
            // the false case.
            NFCAssistantApplication.appContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * An intent URI (for Intent.parseUri) that opens a driving route in Baidu Maps, with the
     * coordinates in Baidu's bd09ll frame.
     */
    public static String buildBaiduNavUri(String originLat, String originLon, String originAddress, String destLat,
                                          String destLon, String destAddress, String destCity, String appTag) {
        // Values go in unchanged; for example, origin 39.9, 116.4 named Home gives
        // origin=latlng:39.9,116.4|name:Home.
        return "intent://map/direction?origin=latlng:" + originLat + "," + originLon + "|name:" + originAddress
                + "&destination=latlng:" + destLat + "," + destLon + "|name:" + destAddress
                + "&mode=driving&region=" + destCity + "&src=" + appTag
                + "#Intent;scheme=bdapp;package=" + BAIDU_PACKAGE + ";end";
    }

    /**
     * A URI for the Amap app that opens a driving route; the coordinates are already in Amap's
     * frame (dev=0).
     */
    public static String buildAmapNavUri(String appName, String originLat, String originLon, String originAddress,
                                         String destLat, String destLon, String destAddress) {
        // Latitude comes before longitude in each pair, e.g. slat=39.9&slon=116.4.
        return "androidamap://route?sourceApplication=" + appName + "&slat=" + originLat + "&slon=" + originLon
                + "&sname=" + originAddress + "&dlat=" + destLat + "&dlon=" + destLon + "&dname=" + destAddress
                + "&dev=0&t=0";
    }
}
