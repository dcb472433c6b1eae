/*
 * Gives every request's callback one shared failure path: subclasses handle the string reply,
 * while onError here tells the user about a transport failure.
 */
package com.lorvonia.cardforsik.utils;

import android.app.Activity;
import android.widget.Toast;

import com.lorvonia.cardforsik.R;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The callback of the app's OkGo requests. It keeps the activity that sent the request; a request
 * that fails in transport tells the user on that activity, and the subclass's onError runs after
 * calling super.
 */
public abstract class JsonCallback extends StringCallback {
    protected Activity activity;

    public JsonCallback(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the network-failure message, unless the activity is already gone or closing.
     */
    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        // A toast raised for a closing screen would appear after that screen is gone, so nothing
        // is shown then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, ResourceUtils.getString(activity, R.string.tx_http_error), Toast.LENGTH_SHORT).show();
    }
}
