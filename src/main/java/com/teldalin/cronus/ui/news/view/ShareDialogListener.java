/*
 * Shares the image currently shown by ImageShowActivity's pager to the target picked in its sheet.
 */
package com.teldalin.cronus.ui.news.view;

import com.teldalin.cronus.social.ShareInfo;
import com.teldalin.cronus.social.ShareManager;

/**
 * Shares the image that ImageShowActivity shows to the target chosen in its share sheet.
 */
class ShareDialogListener implements OptionDialog.OptionListener {

    private final ImageShowActivity activity;

    ShareDialogListener(ImageShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int option) {
        ShareInfo info = new ShareInfo();
        // Only imageUrl is filled in, and it comes from the urls entry at the pager's current
        // index, so urls must line up with the pages.
        info.imageUrl = activity.urls.get(activity.viewPager.getCurrentItem());
        ShareManager.share(activity, option, info, new ShareCallback(activity));
    }
}
