/*
 * Sets the owning SingleFingerView to GONE when its close button is clicked, which also frees its
 * space in the layout.
 */
package com.teldalin.cronus.ui.widget;

import android.view.View;

/**
 * The close button of a SingleFingerView: takes the stamp off the picture (it stays in its parent,
 * hidden).
 */
class CloseClickListener implements View.OnClickListener {

    private final SingleFingerView view;

    CloseClickListener(SingleFingerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.setVisibility(View.GONE);
    }
}
