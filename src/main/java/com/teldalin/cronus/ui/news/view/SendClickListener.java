package com.teldalin.cronus.ui.news.view;

import android.view.View;

/**
 * CommentActivity's send button.
 */
class SendClickListener implements View.OnClickListener {

    private final CommentActivity activity;

    SendClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendComment(activity.adapter, activity.inputHolder);
    }
}
