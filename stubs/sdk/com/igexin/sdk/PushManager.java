// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk, not served): only the members the app calls.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * No Getui service runs here. The host delivers a message as the service would, a broadcast to the
 * app's receiver (action "com.igexin.sdk.action." + app id, extras action 10001, payload, taskid,
 * messageid); the receipt that the app sends back for it is only logged.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    /**
     * A receipt names the message by its task and message ids; without both it is not sent.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (taskId == null || messageId == null) {
            return false;
        }
        Log.d("PushManager", "feedback " + actionId + " for task " + taskId + " message " + messageId);
        return true;
    }
}
