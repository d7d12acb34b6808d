/*
 * Redraws the composer's characters-left counter after every edit. It reads the budget from
 * WBEntryActivity.maxLength on each call, so a budget cut by the short url is picked up.
 */
package com.teldalin.cronus.social.wb;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps the composer's counter at the characters left: the screen's budget less the text's length.
 */
public class ShareTextWatcher implements TextWatcher {
    private final WBEntryActivity activity;
    private final TextView inputPrompt;
    private final EditText shareContent;

    public ShareTextWatcher(WBEntryActivity activity, TextView inputPrompt, EditText shareContent) {
        this.activity = activity;
        this.inputPrompt = inputPrompt;
        this.shareContent = shareContent;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With a budget of 118 and 30 characters typed, the counter reads 88; it goes below zero
        // once the text outgrows the budget.
        inputPrompt.setText(String.valueOf(activity.maxLength - shareContent.length()));
    }
}
