/*
 * Adds nothing to SharePopup but a second name for setting its listener.
 */
package com.teldalin.cronus.ui.widget;

import android.view.View;

/**
 * The share panel of "recommend to friends" in the user centre.
 */
public class RecommendPopup extends SharePopup {

    public RecommendPopup(View anchor) {
        super(anchor);
    }

    public void setListener(PopupListener listener) {
        setPopupListener(listener);
    }
}
