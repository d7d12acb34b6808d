/*
 * Marks the splash animation as ended on WelcomeActivity and opens the next screen if the start-up
 * callback has already set initialized.
 */
package com.teldalin.cronus.ui.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The splash animation has ended: the next screen opens once the account start-up is done too.
 */
class AnimationListener extends AnimatorListenerAdapter {

    private final WelcomeActivity activity;

    AnimationListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.animationDone = true;
        // Whichever of the two callbacks runs second opens the screen; a finishing activity opens
        // nothing.
        if (activity.initialized && !activity.isFinishing()) {
            activity.openNextScreen();
        }
    }
}
