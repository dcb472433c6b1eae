// Stands in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk, no artifact): the obfuscated
// class whose k(Context) is MiPushClient.getRegId, under the name its callers use.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's push registration id.
 */
public class c_2 {

    private static final String PREFS = "mipush_stand_in";
    private static final String KEY_REG_ID = "regid";

    /**
     * Returns this installation's registration id. It is made once, at the first call, and kept
     * in the app's preferences.
     */
    public static String k(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString(KEY_REG_ID, "");
        if (regId.isEmpty()) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REG_ID, regId).apply();
        }
        return regId;
    }
}
