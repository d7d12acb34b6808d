/*
 * Click listener that finishes ImageEditActivity and so returns to the screen that started it.
 */
package com.teldalin.cronus.ui.news.view;

import android.view.View;

/**
 * The title bar's back button of ImageEditActivity: leaves the editor.
 */
class EditBackClickListener implements View.OnClickListener {

    private final ImageEditActivity activity;

    EditBackClickListener(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
