/*
 * Makes a click on the comment screen's back control act like the system back key.
 */
package com.teldalin.cronus.ui.news.view;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    private final CommentActivity activity;

    BackClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
