/*
 * Gives the main screen's fragments the same helpers as BaseActivity: an empty body decodes to
 * "101" and messages become toasts. Toasts go through the fragment's host activity, which may
 * already be gone. Transitions are delegated to BaseActivity's static method, so fragments and
 * screens animate alike.
 */
package com.lorvonia.cardforsik.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.RequestData;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Base of the fragments of the main screen. Messages go to the host BaseActivity; response
 * decoding and transitions work as in BaseActivity.
 */
public class BaseFragment extends Fragment {

    /**
     * Returns the decrypted JSON of a response body, or "101" when the body is empty.
     */
    public String decodeBody(String body) {
        return TextUtils.isEmpty(body) ? "101" : RequestData.decryptPayload(body);
    }

    /**
     * Shows the message as a toast, as BaseActivity.showMessage does.
     */
    public void showMessage(String msg, boolean cancelable) {
        showToast(msg);
    }

    public void showMessage(String msg) {
        showMessage(msg, true);
    }

    public void showToast(String msg) {
        Activity activity = getActivity();
        // getActivity is null once the fragment is detached, for example when a request answers
        // after the user has left the tab. The toast is then dropped instead of failing.
        if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void startActivityWithTransition(Activity activity, Intent intent, int style) {
        BaseActivity.startActivityWithTransition(activity, intent, style);
    }

    /**
     * Logs a transport failure; the JsonCallback default error handling has already told the user.
     */
    public void logRequestError(Call call, Response response, Exception e) {
        Logger.log("失败原因", "错误" + e + "  &&Call" + call + "   &&Response" + response);
    }
}
