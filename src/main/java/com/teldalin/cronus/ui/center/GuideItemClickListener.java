/*
 * Keeps ContentGuideActivity's tagList of chosen tags in step with each bubble's selected state,
 * then sets the complete button's label and clickability from the list's size.
 */
package com.teldalin.cronus.ui.center;

import android.view.View;

/**
 * Picks or drops a bubble's category, up to five, and shows the count on the complete button,
 * which works once one is picked.
 */
class GuideItemClickListener implements View.OnClickListener {

    static final int MAX_COUNT = 5;

    private final ContentGuideActivity activity;

    GuideItemClickListener(ContentGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Integer tag = (Integer) v.getTag();
        // remove returns true when the tag was already present, so a second tap unpicks the
        // bubble. A new tag is added only below the limit, so with five picked a sixth tap changes
        // nothing and the label stays 完成(5/5).
        if (activity.tagList.remove(tag)) {
            v.setSelected(false);
        } else if (activity.tagList.size() < MAX_COUNT) {
            activity.tagList.add(tag);
            v.setSelected(true);
        }
        int count = activity.tagList.size();
        activity.completeView.setText("完成" + "(" + count + "/" + MAX_COUNT + ")");
        // With nothing picked, the button takes no taps.
        activity.completeView.setClickable(count > 0);
    }
}
