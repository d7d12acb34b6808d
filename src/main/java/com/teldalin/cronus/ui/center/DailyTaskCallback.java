/*
 * Shows or hides the user centre's event dot from the server's yes-or-no answer.
 */
package com.teldalin.cronus.ui.center;

import android.view.View;

import com.teldalin.cronus.remote.RemoteCall;

/**
 * The event hint of the user centre: the red dot of the events entry shows while an event runs.
 */
class DailyTaskCallback implements RemoteCall.Callback<Boolean> {

    private final CenterActivity activity;

    DailyTaskCallback(CenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean running, Object attached) {
        // A null answer hides the dot; INVISIBLE keeps its space in the layout.
        activity.indicatorView.setVisibility(Boolean.TRUE.equals(running) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A failure leaves the dot as it was.
     */
    @Override
    public void onFailure(int code, String message) {
    }
}
