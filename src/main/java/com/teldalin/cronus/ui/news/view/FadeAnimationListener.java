/*
 * Animation listener that sets the given visibility on the given view when the animation ends;
 * start and repeat are ignored.
 */
package com.teldalin.cronus.ui.news.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Gives the view its visibility when its fade ends.
 */
class FadeAnimationListener implements Animation.AnimationListener {

    private final int visibility;
    private final View view;

    FadeAnimationListener(AtlasActivity activity, int visibility, View view) {
        this.visibility = visibility;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Visibility is applied only at the end, so a fading-out view stays drawn for the whole
        // fade.
        view.setVisibility(visibility);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
