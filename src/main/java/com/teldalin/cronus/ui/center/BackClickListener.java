/*
 * Leaves the event screen from its back button, with a slide in from the left.
 */
package com.teldalin.cronus.ui.center;

import android.view.View;

/**
 * The title bar's back button of the event screen.
 */
class BackClickListener implements View.OnClickListener {

    private final EventActivity activity;

    BackClickListener(EventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
        // Called after onBackPressed so the slide replaces the default animation of the closing
        // screen.
        activity.overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_left,
                com.teldalin.dream.utils.R.anim.slide_out_right);
    }
}
