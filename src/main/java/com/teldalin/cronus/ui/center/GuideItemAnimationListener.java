/*
 * Reacts to the end of each bubble's entrance animation in the content guide. The bubble stored in
 * view starts floating at its position, and the listener with index 0 also slides the prompt in.
 */
package com.teldalin.cronus.ui.center;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * A bubble has reached its spot: it starts to drift there. The first bubble starts last, so when it
 * arrives all have, and the prompt slides in.
 */
class GuideItemAnimationListener extends AnimatorListenerAdapter {

    private final ContentGuideActivity activity;
    private final View view;
    private final ContentGuideActivity.GuideItemPosition position;
    private final int index;

    GuideItemAnimationListener(ContentGuideActivity activity, View view,
                               ContentGuideActivity.GuideItemPosition position, int index) {
        this.activity = activity;
        this.view = view;
        this.position = position;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.floatItem(view, position);
        // Only index 0 triggers the prompt, so it slides in once however many bubbles there are.
        // This holds only while bubble 0 is the one started last.
        if (index == 0) {
            activity.slideInPrompt();
        }
    }
}
