/*
 * Starts the Weibo client's sign-in screen once the bind to its service succeeds, sending the same
 * app key and redirect address that the web authorisation uses. The answer arrives in
 * WBEntryActivity.onActivityResult with request code 1, which keeps it apart from the web page's
 * code 0.
 */
package com.teldalin.cronus.social.wb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The installed Weibo client's sign-in service: once bound, the client's sign-in screen is asked for
 * a token (app key, redirect address, scope, package and key hash); its answer comes back to the
 * entry screen's onActivityResult. A client without that screen counts as cancelled.
 */
public class WeiboServiceConnection implements ServiceConnection {
    private final WBEntryActivity activity;

    public WeiboServiceConnection(WBEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        String packageName = activity.getPackageName();
        // The screen is looked up in the package that answered the bind.
        Intent intent = new Intent().setClassName(name.getPackageName(), "com.sina.weibo.SSOActivity")
                .putExtra("appKey", AuthWebViewClient.APP_KEY).putExtra("redirectUri", AuthWebViewClient.REDIRECT_URL)
                .putExtra("scope", "all").putExtra("packagename", packageName)
                .putExtra("key_hash", WBSession.getKeyHash(activity, packageName));
        try {
            activity.startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            // A client without that screen gets a cancelled result with the same code 1, so the
            // entry screen handles both cases alike.
            activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
