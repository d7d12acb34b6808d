/*
 * Switches ImageEditActivity's bottom list to stamps when the stamp tab is clicked.
 */
package com.teldalin.cronus.ui.news.view;

import android.view.View;

import com.teldalin.cronus.bean.news.ImageTheme;

/**
 * ImageEditActivity's stamp tab: the list shows the stamps.
 */
class StampButtonListener implements View.OnClickListener {

    private final ImageEditActivity activity;
    private final ImageTheme images;
    private final ThemeAdapter adapter;

    StampButtonListener(ImageEditActivity activity, ImageTheme images, ThemeAdapter adapter) {
        this.activity = activity;
        this.images = images;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The theme tab is deselected and the clicked tab selected, so that only one tab looks
        // active.
        activity.themeButton.setSelected(false);
        v.setSelected(true);
        // After this switch, a tap in ThemeAdapter adds a stamp instead of changing the theme.
        adapter.setItems(images.stamps);
    }
}
