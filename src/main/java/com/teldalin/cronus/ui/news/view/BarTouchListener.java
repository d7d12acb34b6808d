/*
 * Consumes every touch on the view it is set on by returning true, so no touch reaches the views
 * behind it.
 */
package com.teldalin.cronus.ui.news.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * ImageShowActivity's bottom bar keeps the touches on it from the images beneath.
 */
class BarTouchListener implements View.OnTouchListener {

    BarTouchListener(ImageShowActivity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
