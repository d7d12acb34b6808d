/*
 * Handles MiPush callbacks: pass-through messages and clicked notifications are both handed to
 * PushNotifier.show, with true and false respectively, while arrivals and command results are only
 * logged. After each registration result it brings the alias in line with the stored push token
 * and the push-enabled preference.
 */
package com.teldalin.cronus.push;

import android.content.Context;
import android.util.Log;

import com.teldalin.cronus.config.AppPreferences;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class XMPushReceiver extends PushMessageReceiver {
    static final String TAG = "XMPushReceiver";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        PushNotifier.show(context, message.getContent(), true);
        Log.i(TAG, "onReceivePassThroughMessage= " + message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.i(TAG, "onNotificationMessageClicked= " + message.toString());
        PushNotifier.show(context, message.getContent(), false);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.i(TAG, "onNotificationMessageArrived= " + message.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.d(TAG, "onCommandResult= " + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.d(TAG, "onReceiveRegisterResult= " + message.toString());

        // The stored token is used as the alias value; a zero length means no alias is held.
        String regId = AppPreferences.getPushToken(context);
        // With push disabled, a stored token is unset as alias and then cleared, so later
        // registration results skip the unset.
        if (!AppPreferences.isPushEnabled(context)) {
            if (regId.length() != 0) {
                MiPushClient.unsetAlias(context, regId, null);
                AppPreferences.setPushToken(context, "");
            }
        } else {
            // With push enabled, a non-empty token is set as the alias again on every registration
            // result.
            if (regId.length() != 0) {
                MiPushClient.setAlias(context, regId, null);
            }
        }
    }
}
