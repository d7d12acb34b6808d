/*
 * Reads GuideMainActivity.step, which GuideDelayRunnable sets to 1. Before that, a tap plays the
 * guide animation. Afterwards, a tap finishes the activity.
 */
package com.teldalin.cronus.ui.guide;

import android.view.View;

/**
 * The guide's button: first it plays the guide animation, once that has run it closes the guide.
 */
class GuideButtonClickListener implements View.OnClickListener {

    private final GuideMainActivity activity;

    GuideButtonClickListener(GuideMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.step == 1) {
            activity.finish();
        } else {
            activity.showGuideAnimation();
        }
    }
}
