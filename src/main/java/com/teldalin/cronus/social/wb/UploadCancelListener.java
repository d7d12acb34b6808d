/*
 * Tied to the upload's loading dialog, it cancels that RemoteCall when the dialog is cancelled.
 */
package com.teldalin.cronus.social.wb;

import android.content.DialogInterface;

import com.teldalin.cronus.remote.RemoteCall;

/**
 * Cancelling the upload's dialog cancels the upload; the composer stays, to send again or leave.
 */
public class UploadCancelListener implements DialogInterface.OnCancelListener {
    private final WBEntryActivity activity;
    private final RemoteCall call;

    public UploadCancelListener(WBEntryActivity activity, RemoteCall call) {
        this.activity = activity;
        this.call = call;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        call.cancel();
        // The dialog has already gone, so only the field is cleared; the upload callbacks then
        // skip dismissing it.
        activity.loadingDialog = null;
    }
}
