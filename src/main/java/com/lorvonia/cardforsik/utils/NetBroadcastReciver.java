/*
 * Receives connectivity broadcasts and passes the current network type from NetworkUtils to a
 * listener; other actions are only logged.
 */
package com.lorvonia.cardforsik.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lorvonia.cardforsik.base.BaseActivity;

public class NetBroadcastReciver extends BroadcastReceiver {

    /**
     * The listener is whatever BaseActivity.currentActivity was at construction; a later screen
     * change does not update it.
     */
    public ConnectionListener listener = BaseActivity.currentActivity;

    public interface ConnectionListener {
        void onNetworkChanged(int status);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            int status= NetworkUtils.getNetworkType(context);
            listener.onNetworkChanged(status);
            Logger.log("11111111","222222222222");
        }else{
            Logger.log("变化了吗","ssssssdd");
        }

    }
}
