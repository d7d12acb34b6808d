/*
 * Serves two screens, and whichever constructor ran decides the mode. With CommentActivity, a
 * click sends the typed comment. With ImageShareActivity, a click logs an event and opens an
 * OptionDialog whose listener is this object. A chosen option then shares the bitmap and the
 * uploaded url through ShareManager, and ShareCallback reports the outcome.
 */
package com.teldalin.cronus.ui.news.view;

import android.view.View;

import com.teldalin.cronus.analytics.EventLogger;
import com.teldalin.cronus.social.ShareInfo;
import com.teldalin.cronus.social.ShareManager;

/**
 * A "send" button. CommentActivity's sends the comment. ImageShareActivity's opens the share
 * sheet, then sends the edited picture (and its uploaded url) to the chosen target.
 */
class SendClickListener implements View.OnClickListener, OptionDialog.OptionListener {

    /**
     * Exactly one of commentActivity and activity is non-null, and which one it is picks the mode.
     */
    private CommentActivity commentActivity;
    private ImageShareActivity activity;
    private Object[] event;
    private String url;

    SendClickListener(CommentActivity activity) {
        this.commentActivity = activity;
    }

    SendClickListener(ImageShareActivity activity, String newsId, String newsType, String categoryIds,
                      String customTag, int themeId, String url) {
        this.activity = activity;
        this.url = url;
        event = new Object[]{"newsId", newsId, "newsType", newsType, "categoryIds", categoryIds,
                "tag", customTag, "themeId", themeId};
    }

    @Override
    public void onClick(View v) {
        // The comment mode returns here, so onOptionSelected runs only in the image mode.
        if (commentActivity != null) {
            commentActivity.sendComment(commentActivity.adapter, commentActivity.inputHolder);
            return;
        }
        // The click is logged before the dialog shows, whether or not anything is shared.
        EventLogger.onEvent(3008, event);
        OptionDialog dialog = new OptionDialog(activity, 2);
        dialog.setListener(this);
        dialog.show();
    }

    @Override
    public void onOptionSelected(int option) {
        ShareInfo info = new ShareInfo();
        info.bitmap = activity.bitmap;
        // Both the local bitmap and the url from the upload go along, so a target can use either.
        info.imageUrl = url;
        ShareManager.share(activity, option, info, new ShareCallback(activity));
    }
}
