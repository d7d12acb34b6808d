/*
 * Receives AtlasActivity's share report and shows the credits it earned.
 */
package com.teldalin.cronus.ui.news.view;

import com.teldalin.cronus.bean.credit.CreditResult;
import com.teldalin.cronus.remote.RemoteCall;

/**
 * The atlas's share report: the credits that it earned.
 */
class ShareResponseListener implements RemoteCall.Callback<CreditResult> {

    private final AtlasActivity activity;

    ShareResponseListener(AtlasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CreditResult data, Object attached) {
        // The result is only shown here and is not stored on the activity.
        ShareRunnable.showCredit(activity, data);
    }

    /**
     * A failed report shows nothing, because the share itself has already gone through.
     */
    @Override
    public void onFailure(int code, String message) {
    }
}
