/*
 * Sets step to 1, the value that GuideButtonClickListener and GuideRootClickListener check before
 * closing the guide.
 */
package com.teldalin.cronus.ui.guide;

/**
 * The guide animation has had its time: the guide may now be closed.
 */
class GuideDelayRunnable implements Runnable {

    private final GuideMainActivity activity;

    GuideDelayRunnable(GuideMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.step = 1;
    }
}
