/*
 * Closes CommentActivity's keyboard and emoticon panel when the comment list is touched.
 */
package com.teldalin.cronus.ui.news.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the comment list puts the keyboard and the emoticons away.
 */
class TouchListener implements View.OnTouchListener {

    private final CommentActivity activity;

    TouchListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the initial touch resets the input, not each move.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.resetInput(activity.inputHolder, true);
        }
        // Returning false leaves the touch to the list, so scrolling and clicks still work.
        return false;
    }
}
