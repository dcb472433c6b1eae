// Stands in for the Baidu location SDK (com.baidu.location, not served): BDLocationListener.
package com.baidu.location;

/**
 * Receives the positions a LocationClient reports.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    /** Reports whether the device is on a mobile hotspot; the stand-in never calls it. */
    default void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
    }
}
