// Stands in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk, no artifact): MiPushClient.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's push registration id (getRegId). Lets a run play the push service:
 * deliverClickedMessage sends the app's PushMessageReceiver a tapped notification with the given
 * content.
 */
public class MiPushClient {

    /** The action the app's PushMessageReceiver is declared with in the manifest. */
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    static final String EXTRA_KIND = "mipush_kind";
    static final String EXTRA_PAYLOAD = "mipush_payload";
    static final String KIND_CLICKED = "clicked";

    private static final String PREFS = "mipush_stand_in";
    private static final String KEY_REG_ID = "regid";

    /**
     * Returns this installation's registration id. It is made once, at the first call, and kept
     * in the app's preferences.
     */
    public static String getRegId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString(KEY_REG_ID, "");
        if (regId.isEmpty()) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REG_ID, regId).apply();
        }
        return regId;
    }

    /**
     * Test hook: delivers a notification the user tapped, whose content is the given text
     * (the app reads it as JSON such as {"type":1,"desc":"5"}).
     */
    public static void deliverClickedMessage(Context context, String content) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_KIND, KIND_CLICKED);
        intent.putExtra(EXTRA_PAYLOAD, new MiPushMessage(content, "", ""));
        context.sendBroadcast(intent);
    }
}
