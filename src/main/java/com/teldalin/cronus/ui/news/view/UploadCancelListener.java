/*
 * Cancels the given upload call when ImageEditActivity's upload dialog is cancelled, and clears
 * the activity's reference to that dialog.
 */
package com.teldalin.cronus.ui.news.view;

import android.content.DialogInterface;

import com.teldalin.cronus.remote.RemoteCall;

/**
 * Cancelling ImageEditActivity's upload dialog stops the upload.
 */
class UploadCancelListener implements DialogInterface.OnCancelListener {

    private final ImageEditActivity activity;
    private final RemoteCall call;

    UploadCancelListener(ImageEditActivity activity, RemoteCall call) {
        this.activity = activity;
        this.call = call;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        call.cancel();
        // Cleared so the activity no longer holds the dialog that was just cancelled.
        activity.progressDialog = null;
    }
}
