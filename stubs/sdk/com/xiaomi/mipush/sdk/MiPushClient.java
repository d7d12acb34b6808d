// Stand-in for the Xiaomi push SDK's MiPushClient (com.xiaomi.mipush.sdk, not served): only the members the app and the host call.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * No Xiaomi service runs here. The aliases that the app sets are kept on the device (preferences
 * "mipush_alias"), and each command's result reaches the app's receiver as the service would send
 * it.
 */
public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";

    public static void setAlias(Context context, String alias, String category) {
        // Xiaomi's SDK registers the alias with its push server; this stub only stores it locally,
        // reports success at once and ignores category.
        aliases(context).edit().putBoolean(alias, true).apply();
        sendResult(context, COMMAND_SET_ALIAS, alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        aliases(context).edit().remove(alias).apply();
        sendResult(context, COMMAND_UNSET_ALIAS, alias);
    }

    public static List<String> getAllAlias(Context context) {
        return new ArrayList<>(aliases(context).getAll().keySet());
    }

    private static SharedPreferences aliases(Context context) {
        return context.getSharedPreferences("mipush_alias", Context.MODE_PRIVATE);
    }

    private static void sendResult(Context context, String command, String argument) {
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_COMMAND, new MiPushCommandMessage(command, 0, argument)));
    }
}
