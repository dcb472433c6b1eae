// Stands in for OkGo 2.x (com.lzy.net:okgo, not served): com.lzy.okgo.request.BaseRequest.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What a POST and a GET request share: the fluent setters and the asynchronous execution.
 */
public abstract class BaseRequest<R extends BaseRequest> {

    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        this.headers.headersMap.putAll(headers.headersMap);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        this.params.urlParamsMap.putAll(params.urlParamsMap);
        return (R) this;
    }

    /** Builds the request with its URL and body; the headers are added by execute. */
    protected abstract Request.Builder newRequestBuilder();

    /**
     * Sends the request on OkHttp's threads. The body of a 2xx answer goes to onSuccess; a failed
     * call, an unreadable body or any other status goes to onError. Both run on the main thread.
     */
    public void execute(final StringCallback callback) {
        Request.Builder builder = newRequestBuilder();
        // Header values may hold non-ASCII text (e.g. the screen size "3.55英寸"): sent as UTF-8.
        Headers.Builder headerBuilder = new Headers.Builder();
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            headerBuilder.addUnsafeNonAscii(header.getKey(), header.getValue());
        }
        builder.headers(headerBuilder.build());
        final Handler delivery = new Handler(Looper.getMainLooper());
        // Only this request's own headers and params go out here; OkGo also adds the common ones
        // set on its instance.
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    final Exception error = new IOException("HTTP " + response.code() + " " + response.message());
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, response, error);
                        }
                    });
                    return;
                }
                try {
                    final String body = response.body().string();
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body, call, response);
                        }
                    });
                } catch (final IOException e) {
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, response, e);
                        }
                    });
                }
            }
        });
    }
}
