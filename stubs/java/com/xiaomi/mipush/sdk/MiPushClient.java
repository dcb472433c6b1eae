// Stands in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk, no artifact): MiPushClient.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Lets a run play the push service: deliverClickedMessage sends the app's PushMessageReceiver a
 * tapped notification with the given content.
 */
public class MiPushClient {

    /** The action the app's PushMessageReceiver is declared with in the manifest. */
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    static final String EXTRA_KIND = "mipush_kind";
    static final String EXTRA_PAYLOAD = "mipush_payload";
    static final String KIND_CLICKED = "clicked";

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
