/*
 * Turns a share result code into a toast for the image screens.
 */
package com.teldalin.cronus.ui.news.view;

import android.app.Activity;
import android.widget.Toast;

import com.teldalin.cronus.R;
import com.teldalin.dream.social.SocialSdk;

import app.util.ToastUtils;

/**
 * Tells the user how a share of the image screens ended (shared, failed, cancelled), as the
 * newer screens do.
 */
class ShareCallback implements com.teldalin.cronus.social.ShareCallback {

    private final Activity activity;

    ShareCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object data, int code) {
        // Only success, failure and cancel show a toast, and any other code passes silently.
        // Unlike ShareRunnable, this callback reports nothing to the server.
        if (code == SocialSdk.RESULT_OK) {
            ToastUtils.showContextToastResource(activity, R.string.share_success_text, Toast.LENGTH_SHORT);
        } else if (code == SocialSdk.ERROR_FAILURE) {
            ToastUtils.showContextToastResource(activity, R.string.share_failure_text, Toast.LENGTH_SHORT);
        } else if (code == SocialSdk.ERROR_CANCEL) {
            ToastUtils.showContextToastResource(activity, R.string.share_cancel_text, Toast.LENGTH_SHORT);
        }
    }
}
