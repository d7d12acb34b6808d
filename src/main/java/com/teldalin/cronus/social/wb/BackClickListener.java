/*
 * Sends a tap on the title bar's back to the activity's onBackPressed, so it ends the screen
 * exactly as the back key would.
 */
package com.teldalin.cronus.social.wb;

import android.app.Activity;
import android.view.View;

/**
 * The title bar's back: as the back key.
 */
public class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
