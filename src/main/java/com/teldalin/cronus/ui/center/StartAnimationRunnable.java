/*
 * Wraps ContentGuideActivity.animateEntrance in a Runnable so that a caller can post it to run
 * later.
 */
package com.teldalin.cronus.ui.center;

/**
 * Starts the bubbles' entrance of the content guide.
 */
class StartAnimationRunnable implements Runnable {

    private final ContentGuideActivity activity;

    StartAnimationRunnable(ContentGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.animateEntrance();
    }
}
