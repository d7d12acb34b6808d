/*
 * Answers the trace screen's share popup. It takes the screen's share content and passes
 * OptionActions.share a new ShareContent with the same target URL, title and summary for the
 * chosen platform.
 */
package com.teldalin.cronus.ui.center;

import com.teldalin.cronus.ui.options.OptionActions;
import com.teldalin.cronus.ui.widget.SharePopup;
import com.teldalin.dream.social.ShareContent;

/**
 * Shares the picture of the day's footprint to the picked platform.
 */
class SharePopupListener implements SharePopup.PopupListener {

    private final TraceActivity activity;

    SharePopupListener(TraceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareSelected(int type) {
        // The content's image must not be null, because it is copied below.
        ShareContent content = activity.getShareContent();
        // A copy of the picture: the share frees its bitmap when it is done, and the screen keeps its own
        OptionActions.share(activity, type, new ShareContent(content.targetUrl, content.title, content.summary,
                content.image.copy(content.image.getConfig(), false)));
    }
}
