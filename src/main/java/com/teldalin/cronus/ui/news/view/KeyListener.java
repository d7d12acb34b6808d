/*
 * Key listener that consumes back while emoticonShown is set and resets the comment input when the
 * key is released.
 */
package com.teldalin.cronus.ui.news.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back while the emoticons show puts them away instead of leaving.
 */
class KeyListener implements View.OnKeyListener {

    private final CommentActivity activity;

    KeyListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && activity.emoticonShown) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                activity.resetInput(activity.inputHolder, false);
            }
            // Both the press and the release are consumed so neither reaches the activity; acting
            // only on ACTION_UP resets once per press.
            return true;
        }
        return false;
    }
}
