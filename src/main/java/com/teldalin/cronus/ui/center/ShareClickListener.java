/*
 * On each tap of the share button, shows the dialog that TraceActivity.getShareDialog returns.
 */
package com.teldalin.cronus.ui.center;

import android.view.View;

/**
 * The footprint's share button opens the share panel.
 */
class ShareClickListener implements View.OnClickListener {

    private final TraceActivity activity;

    ShareClickListener(TraceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getShareDialog().show();
    }
}
