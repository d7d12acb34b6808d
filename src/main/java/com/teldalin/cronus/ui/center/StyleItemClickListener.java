/*
 * Moves the check mark in StyleActivity's size list to the tapped row. It records the row's
 * position in sizeIndex and its icon view in sizeIcon.
 */
package com.teldalin.cronus.ui.center;

import android.view.View;
import android.widget.AdapterView;

import com.teldalin.cronus.R;

/**
 * A tap on a text size chooses it: its check shows, the last one's goes. The choice is stored when
 * the screen closes.
 */
class StyleItemClickListener implements AdapterView.OnItemClickListener {

    private final StyleActivity activity;

    StyleItemClickListener(StyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // sizeIcon stays null until the adapter has bound the chosen row or a first tap has
        // happened, so there may be no earlier check mark to hide.
        if (activity.sizeIcon != null) {
            activity.sizeIcon.setVisibility(View.INVISIBLE);
        }
        activity.sizeIndex = position;
        activity.sizeIcon = view.findViewById(R.id.style_size_icon);
        activity.sizeIcon.setVisibility(View.VISIBLE);
    }
}
