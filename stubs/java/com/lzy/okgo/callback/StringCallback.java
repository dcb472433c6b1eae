// Stands in for OkGo 2.x (com.lzy.net:okgo, not served): com.lzy.okgo.callback.StringCallback.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives the outcome of a request as text, on the main thread: onSuccess with the body of a
 * 2xx answer, onError for a failed call or any other status.
 */
public abstract class StringCallback {

    public abstract void onSuccess(String s, Call call, Response response);

    /**
     * @param response the answer when the server gave one with a non-2xx status, else null
     */
    public void onError(Call call, Response response, Exception e) {
    }
}
