/*
 * Click listener that finishes ImageShareActivity, showing the screen below it again.
 */
package com.teldalin.cronus.ui.news.view;

import android.view.View;

/**
 * The title bar's back button of ImageShareActivity: back to the editor.
 */
class ImageShareBackListener implements View.OnClickListener {

    private final ImageShareActivity activity;

    ImageShareBackListener(ImageShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
