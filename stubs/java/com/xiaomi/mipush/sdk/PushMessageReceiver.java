// Stands in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk, no artifact): PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The app's receiver of push events, with a hook for each kind of event. The push service
 * broadcasts an event with the action MiPushClient.ACTION_RECEIVE_MESSAGE to the app's package;
 * the app declares its subclass in the manifest with that action. The stand-in service sends
 * only tapped notifications.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(MiPushClient.EXTRA_KIND);
        Object payload = intent.getSerializableExtra(MiPushClient.EXTRA_PAYLOAD);
        if (MiPushClient.KIND_CLICKED.equals(kind)) {
            onNotificationMessageClicked(context, (MiPushMessage) payload);
        }
    }

    /** A message for the app itself, shown to nobody. */
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    /** The user tapped a notification. */
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    /** A notification was shown. */
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    /** The answer to a command, registration included. */
    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    /** The answer to the registration. */
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
