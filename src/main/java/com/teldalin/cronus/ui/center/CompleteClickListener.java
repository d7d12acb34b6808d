/*
 * Ends the content guide: it merges the content ids of each picked category into one
 * comma-separated setting and starts the main screen.
 */
package com.teldalin.cronus.ui.center;

import android.text.TextUtils;
import android.view.View;

import com.teldalin.cronus.config.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the picked categories' content ids, joined by ",", as the content settings and opens the
 * main screen.
 */
class CompleteClickListener implements View.OnClickListener {

    private final ContentGuideActivity activity;

    CompleteClickListener(ContentGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<Integer> ids = new ArrayList<Integer>();
        for (int tag : activity.tagList) {
            for (int id : ContentGuideActivity.categoryIndexes[tag]) {
                // Duplicates are skipped and first-seen order is kept: picks that map to {1, 3}
                // and {3, 5} store "1,3,5", and no picks store an empty string.
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        AppPreferences.setContentSettings(activity, TextUtils.join(",", ids));
        activity.startMainActivity();
    }
}
