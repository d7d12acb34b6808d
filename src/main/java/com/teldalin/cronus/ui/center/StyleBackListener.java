/*
 * Calls StyleActivity.finish when the title bar's back button is tapped, so this button and any
 * other close through finish take the same path.
 */
package com.teldalin.cronus.ui.center;

import android.view.View;

/**
 * The title bar's back button of the style screen: closing stores the chosen size.
 */
class StyleBackListener implements View.OnClickListener {

    private final StyleActivity activity;

    StyleBackListener(StyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
