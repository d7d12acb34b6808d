/*
 * Finishes GuideMainActivity on a tap only once step is 1. Earlier taps do nothing, whereas the
 * guide button plays the animation.
 */
package com.teldalin.cronus.ui.guide;

import android.view.View;

/**
 * A tap anywhere closes the guide once its animation has run.
 */
class GuideRootClickListener implements View.OnClickListener {

    private final GuideMainActivity activity;

    GuideRootClickListener(GuideMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.step == 1) {
            activity.finish();
        }
    }
}
