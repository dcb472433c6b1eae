// Stands in for the Baidu location SDK (com.baidu.location, not served): LocationClient.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the device's position to its listeners, on the main thread: once when started, then
 * every scan span (see LocationClientOption.setScanSpan) until stopped. The position comes from
 * the Java system property "cardforsik.location", written "lat,lng" or
 * "lat,lng,province,city,street". When it is not set, each report is a failed fix (locType 167,
 * coordinates Double.MIN_VALUE).
 */
public class LocationClient {

    /** The system property that holds the position to report. */
    private static final String LOCATION_PROPERTY = "cardforsik.location";

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readLocation();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * The context is ignored here; the Baidu client needs it to reach its location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private static BDLocation readLocation() {
        String setting = System.getProperty(LOCATION_PROPERTY, "").trim();
        if (setting.isEmpty()) {
            return new BDLocation(167, Double.MIN_VALUE, Double.MIN_VALUE, new Address("", "", ""));
        }
        String[] parts = setting.split(",", -1);
        return new BDLocation(161, Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                new Address(part(parts, 2), part(parts, 3), part(parts, 4)));
    }

    private static String part(String[] parts, int index) {
        return parts.length > index ? parts[index].trim() : "";
    }
}
