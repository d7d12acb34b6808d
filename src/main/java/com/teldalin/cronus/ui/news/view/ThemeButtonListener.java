/*
 * Switches ImageEditActivity's bottom list back to themes when the theme tab is clicked.
 */
package com.teldalin.cronus.ui.news.view;

import android.view.View;

import com.teldalin.cronus.R;
import com.teldalin.cronus.bean.news.ImageTheme;

/**
 * ImageEditActivity's theme tab: the list shows the themes.
 */
class ThemeButtonListener implements View.OnClickListener {

    private final ImageEditActivity activity;
    private final ImageTheme images;
    private final ThemeAdapter adapter;

    ThemeButtonListener(ImageEditActivity activity, ImageTheme images, ThemeAdapter adapter) {
        this.activity = activity;
        this.images = images;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        activity.themeButton.setSelected(true);
        // The stamp tab is looked up by id, because only the theme tab is held as a field.
        activity.findViewById(R.id.button_stamp).setSelected(false);
        // Back in theme mode, the cell at selectedIndex shows as selected again.
        adapter.setItems(images.themes);
    }
}
