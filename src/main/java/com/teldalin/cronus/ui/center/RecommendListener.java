/*
 * Answers the share popup on the centre screen. It takes CenterActivity's share info and hands
 * OptionActions.share a ShareContent built from it for the chosen platform type.
 */
package com.teldalin.cronus.ui.center;

import com.teldalin.cronus.social.ShareInfo;
import com.teldalin.cronus.ui.options.OptionActions;
import com.teldalin.cronus.ui.widget.SharePopup;
import com.teldalin.dream.social.ShareContent;

/**
 * "Recommend to friends": shares the app's page to the picked platform.
 */
class RecommendListener implements SharePopup.PopupListener {

    private final CenterActivity activity;

    RecommendListener(CenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareSelected(int type) {
        // The info's image must not be null here, because it is copied below.
        ShareInfo info = activity.getShareContent();
        // A copy of the icon: the share frees its bitmap when it is done, and the centre keeps its own
        OptionActions.share(activity, type, new ShareContent(info.url, info.title, info.summary,
                info.image.copy(info.image.getConfig(), false)));
    }
}
