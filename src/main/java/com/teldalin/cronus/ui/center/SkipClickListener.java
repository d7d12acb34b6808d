/*
 * Stores an empty content setting before opening the main screen, so the setting is written before
 * the guide hands over.
 */
package com.teldalin.cronus.ui.center;

import android.view.View;

import com.teldalin.cronus.config.AppPreferences;

/**
 * Skips the guide: no content is chosen (empty settings, so the guide is not shown again) and the
 * main screen opens.
 */
class SkipClickListener implements View.OnClickListener {

    private final ContentGuideActivity activity;

    SkipClickListener(ContentGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppPreferences.setContentSettings(activity, "");
        activity.startMainActivity();
    }
}
