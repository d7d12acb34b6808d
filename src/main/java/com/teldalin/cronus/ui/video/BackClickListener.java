/*
 * Finishes VideoActivity when the back button it is set on is clicked.
 */
package com.teldalin.cronus.ui.video;

import android.view.View;

/**
 * The top bar's back button of VideoActivity: leaves the screen.
 */
class BackClickListener implements View.OnClickListener {

    private final VideoActivity activity;

    BackClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
