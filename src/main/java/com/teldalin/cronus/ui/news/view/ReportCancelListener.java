/*
 * Stops waiting for VersionFeedbackActivity's report when the user cancels the waiting dialog.
 */
package com.teldalin.cronus.ui.news.view;

import android.content.DialogInterface;

/**
 * Cancelling VersionFeedbackActivity's waiting dialog drops the report's answer.
 */
class ReportCancelListener implements DialogInterface.OnCancelListener {

    private final VersionFeedbackActivity activity;

    ReportCancelListener(VersionFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // reportCall must already be set when the dialog can be cancelled, or this call has
        // nothing to act on.
        activity.reportCall.cancel();
    }
}
