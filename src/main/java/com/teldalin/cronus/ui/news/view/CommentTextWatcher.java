/*
 * Watches the comment input and, after every edit, enables the send view only when
 * ToastUtil.isBlank reports the whole text as not blank; the other two callbacks do nothing.
 */
package com.teldalin.cronus.ui.news.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.teldalin.cronus.util.ToastUtil;

/**
 * Send is enabled only while the input holds more than white space.
 */
class CommentTextWatcher implements TextWatcher {

    private final View sendButton;

    CommentTextWatcher(CommentActivity activity, View sendButton) {
        this.sendButton = sendButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for edits made in code as well as typing, so an emoticon inserted by
        // EmoticonPagerAdapter also enables the button.
        sendButton.setEnabled(!ToastUtil.isBlank(s.toString()));
    }
}
