/*
 * Sizes the atlas's comment dialog and hands its text to the atlas.
 */
package com.teldalin.cronus.ui.news.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The atlas's comment input: a bar of imageHeight pixels at the bottom, over the photos; its text
 * is submitted as the atlas's comment.
 */
class CommentEditCallback implements CommentEditDialog.Callback {

    private final AtlasActivity activity;
    private final int imageHeight;

    CommentEditCallback(AtlasActivity activity, int imageHeight) {
        this.activity = activity;
        this.imageHeight = imageHeight;
    }

    @Override
    public void onShow(Dialog dialog) {
        Window window = dialog.getWindow();
        // Full width and imageHeight pixels tall, anchored to the bottom edge, set each time the
        // dialog starts.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onSubmit(String content) {
        // The dialog is not closed here; what happens next is up to the activity's submitComment.
        activity.submitComment(content);
    }
}
