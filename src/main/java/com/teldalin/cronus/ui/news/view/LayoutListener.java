/*
 * Global layout listener that asks CommentActivity for the keyboard height on every layout pass
 * and, when the value is positive and new, stores it in keyboardHeight and resizes the emoticon
 * pager to match.
 */
package com.teldalin.cronus.ui.news.view;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps the emoticon pages as tall as the keyboard last was, so the two take turns in one place.
 */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final CommentActivity activity;
    private final View decorView;

    LayoutListener(CommentActivity activity, View decorView) {
        this.activity = activity;
        this.decorView = decorView;
    }

    @Override
    public void onGlobalLayout() {
        int height = activity.computeKeyboardHeight(decorView);
        // A value of 0 or less is ignored, so the pager keeps the last positive height; the
        // equality check avoids calling requestLayout on every pass.
        if (height > 0 && height != activity.keyboardHeight) {
            activity.keyboardHeight = height;
            activity.inputHolder.emoticonPager.getLayoutParams().height = height;
            activity.inputHolder.emoticonPager.requestLayout();
        }
    }
}
