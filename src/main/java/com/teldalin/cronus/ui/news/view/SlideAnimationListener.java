/*
 * Reuses FadeAnimationListener to set a view's visibility when its slide animation ends.
 */
package com.teldalin.cronus.ui.news.view;

import android.view.View;

/**
 * Gives the view its visibility when its slide ends.
 */
class SlideAnimationListener extends FadeAnimationListener {

    SlideAnimationListener(AtlasActivity activity, View view, int visibility) {
        // The super constructor takes visibility before view, in the opposite order to this
        // constructor.
        super(activity, visibility, view);
    }
}
