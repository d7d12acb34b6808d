/*
 * Sends the back button's tap to TraceActivity.onBackPressed, so it acts just as the system back
 * key does on that screen.
 */
package com.teldalin.cronus.ui.center;

import android.view.View;

/**
 * The title bar's back button of the footprint screen.
 */
class TitleBackClickListener implements View.OnClickListener {

    private final TraceActivity activity;

    TitleBackClickListener(TraceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
