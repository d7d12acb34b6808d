/*
 * Makes the touched stamp on ImageEditActivity's picture the current one.
 */
package com.teldalin.cronus.ui.news.view;

import android.view.View;

import com.teldalin.cronus.ui.widget.SingleFingerView;

/**
 * The stamp that ImageEditActivity's user touched becomes the current one: it comes to the front
 * with its buttons, the other stamps lose theirs.
 */
class StampSelectListener implements SingleFingerView.OnItemListener {

    private final ImageEditActivity activity;

    StampSelectListener(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemTouched(View v, int index) {
        for (SingleFingerView stamp : activity.stamps) {
            // Views are compared by identity, so exactly the touched stamp keeps its buttons. The
            // index is not read.
            stamp.setButtonVisibility(stamp == v ? View.VISIBLE : View.GONE);
        }
        // stampView now refers to the current stamp.
        activity.stampView = (SingleFingerView) v;
        // bringToFront makes this stamp draw above the others and receive touches first.
        v.bringToFront();
    }
}
