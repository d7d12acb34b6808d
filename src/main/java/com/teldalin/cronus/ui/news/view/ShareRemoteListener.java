/*
 * Receives DetailsActivity's share report and shows the credits it earned.
 */
package com.teldalin.cronus.ui.news.view;

import com.teldalin.cronus.bean.credit.CreditResult;
import com.teldalin.cronus.remote.RemoteCall;

/**
 * The news page's share report: the credits that it earned.
 */
class ShareRemoteListener implements RemoteCall.Callback<CreditResult> {

    private final DetailsActivity activity;

    ShareRemoteListener(DetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CreditResult data, Object attached) {
        // The result is kept on the activity before the toast, so the activity can read it later.
        activity.creditResult = data;
        ShareRunnable.showCredit(activity, data);
    }

    /**
     * A failed report shows nothing, because the share itself has already gone through.
     */
    @Override
    public void onFailure(int code, String message) {
    }
}
