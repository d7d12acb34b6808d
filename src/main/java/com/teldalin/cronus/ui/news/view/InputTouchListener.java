/*
 * Touch listener on the comment input that asks CommentActivity to reset its input state at the
 * start of each touch.
 */
package com.teldalin.cronus.ui.news.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the input brings the keyboard back in place of the emoticons.
 */
class InputTouchListener implements View.OnTouchListener {

    private final CommentActivity activity;

    InputTouchListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.resetInput(activity.inputHolder, false);
        }
        // Returns false so the EditText still handles the touch itself, placing the cursor and
        // taking focus.
        return false;
    }
}
