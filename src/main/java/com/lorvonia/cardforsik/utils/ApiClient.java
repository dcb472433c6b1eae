package com.lorvonia.cardforsik.utils;

import android.app.Activity;
import android.content.Context;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.widget.progress.LoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * The callback is static, so setCallback on any ApiClient replaces it for every instance and
     * request sent after it (each request keeps the callback set when it was sent).
     */
    public static ResponseCallback callback;
    public LoadingDialog dialog = null;

    public void postRequest(final String tag, String apiUrl, final Context context, RequestData requestData, final Activity activity) {
        // The reply goes to the callback set when the request was sent, not to a later one.
        final ResponseCallback callback = ApiClient.callback;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Without a network no request is made and only the error dialog is shown.
            ResourceUtils.showErrorDialog(dialog, context, ResourceUtils.getString(context, R.string.check_net));
        } else {
            PostRequest request = OkGo.post(ApiUrls.apiUrl(apiUrl)).headers(ApiParams.addCommonParams(new HttpHeaders(), context)).params(ApiParams.addTokenParams(new HttpParams(), requestData));
            request.execute(new JsonCallback(activity) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        // An exception from the handler is reported as a network error dialog.
                        callback.onResponseString(tag, s, call, response);
                    } catch (Exception e) {
                        Logger.log("异常", e.getMessage() + "");
                        ResourceUtils.showErrorDialog(ApiClient.this.dialog, context, ResourceUtils.getString(context, R.string.check_net));
                    }

                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    callback.onFailure(tag, call, response, e);
                }

            });
        }
    }

    public void postJson(final String tag, final RequestData requestData) {
        // The reply goes to the callback set when the request was sent, not to a later one.
        final ResponseCallback callback = ApiClient.callback;
        // Uses OkGo's shared OkHttpClient but bypasses OkGo, so callbacks arrive on an OkHttp
        // worker thread, not the main thread.
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        MediaType  mediaType = MediaType.parse("application/json;charset=utf-8");
        // signParams must come before reading getAesKey and getAesIv in the response, since it
        // sets them.
        JSONObject finalData = ApiParams.signParams(requestData);
        RequestBody requestBody = RequestBody.create(mediaType, finalData.toString());
        Request request = new Request.Builder().post(requestBody).url(ApiUrls.rechargeUrl(tag)).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log("url",call.toString()+e.toString());
                callback.onFailure(tag, call, null, e);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String res = response.body().string();
                // The response is decrypted with the key and IV generated for this request.
                String decrypted = requestData.aesDecrypt(res, requestData.getAesKey(), requestData.getAesIv());
                Logger.log("加密数据", res);
                Logger.log("解密数据" + tag, decrypted);

                try {
                    JSONObject jsonObject = new JSONObject(decrypted);
                    // A response without "code" gets no callback; code 0 means success and any
                    // other is an error.
                    if (!jsonObject.isNull("code")) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            callback.onSuccess(tag,jsonObject);
                        } else {
                            callback.onError(tag,jsonObject);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response.body().close();
            }
        });
    }

    /**
     * Form POST of the encrypted params to the API path; the activity, which implements
     * ResponseCallback, gets the reply under the tag.
     */
    public static void request(String tag, String apiUrl, Context context, RequestData requestData, Activity activity) {
        ApiClient apiClient = new ApiClient();
        apiClient.setCallback((ResponseCallback) activity);
        apiClient.postRequest(tag, apiUrl, context, requestData, activity);
    }

    /**
     * Signed JSON POST to the recharge server path; the reply goes to onSuccess or onError of the
     * current callback (the screen in front, see BaseActivity).
     */
    public static void post(String tag, RequestData requestData) {
        new ApiClient().postJson(tag, requestData);
    }

    public void setCallback(ResponseCallback responseCallback) {
        this.callback = responseCallback;
    }

    public interface ResponseCallback {
        void onResponseString(String apiUrl, String resposeString, Call call, Response response) throws JSONException;

        void onFailure(String apiUrl, Call call, Response response, Exception e);

        void onSuccess(String tag, JSONObject jsonObject);

        void onError(String tag, JSONObject jsonObject);
    }

}
