/*
 * Receives broadcasts from the igexin push SDK and ignores them all while PushPrefs reports push
 * as disabled. For action 10001 it sends a feedback receipt for the task and message ids, then
 * decodes the payload bytes to a string and passes it to PushNotifier.show with false.
 */
package com.teldalin.cronus.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;

public class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("PushMessageReceiver", "intent=" + intent.toString());

        if (PushPrefs.isEnabled()) {
            Bundle bundle = intent.getExtras();
            Log.d("PushMessageReceiver", "onReceive() action=" + bundle.getInt("action"));
            // Only action 10001 is handled; any other action reaches default and does nothing.
            switch (bundle.getInt("action")) {
                case 10001:
                    byte[] payload = bundle.getByteArray("payload");
                    String taskId = bundle.getString("taskid");
                    String messageId = bundle.getString("messageid");
                    // The receipt is sent before the payload is checked, so it goes out even when
                    // the payload is null.
                    boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
                    Log.d("PushMessageReceiver", "第三方回执接口调用" + (result ? "成功" : "失败"));
                    if (payload != null) {
                        // Decoded with the platform's default charset.
                        String data = new String(payload);

                        PushNotifier.show(context, data, false);

                        Log.d("PushMessageReceiver", "receiver payload: " + data + " taskid: " + taskId + " messageid: "
                                + messageId);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
