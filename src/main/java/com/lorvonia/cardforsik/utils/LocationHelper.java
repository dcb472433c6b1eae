/*
 * Wraps one Baidu LocationClient built with fixed options and forwards each fix through a single,
 * swappable listener. The listener is read when each fix is delivered, so it can be set before or
 * after start().
 */
package com.lorvonia.cardforsik.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Locates the device with the Baidu location client and hands every fix (coordinates in bd09ll,
 * with the address) to its listener, about once a second from start() until stop(). A screen that
 * needs only one fix calls stop() in its callback.
 */
public class LocationHelper {
    private final LocationClient client;
    private LocationListener listener;

    public LocationHelper(Context context) {
        // The application context keeps the client from holding on to a screen after that screen
        // closes.
        client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        // Asks for a fix every 1000 ms, so the listener is called again and again until stop().
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Fixes that arrive before setListener are dropped.
                if (listener != null) {
                    listener.onLocationReceived(location);
                }
            }
        });
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }

    public interface LocationListener {
        void onLocationReceived(BDLocation location);
    }
}
