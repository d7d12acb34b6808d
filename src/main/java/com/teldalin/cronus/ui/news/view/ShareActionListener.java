/*
 * Sends each choice from DetailsActivity's share sheet to the matching action.
 */
package com.teldalin.cronus.ui.news.view;

/**
 * The news page's share sheet: a share target, copying the link, or collecting.
 */
class ShareActionListener implements OptionDialog.OptionListener {

    private final DetailsActivity activity;

    ShareActionListener(DetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int option) {
        // Option 5 copies newsDetail.shareUrl, option 6 collects the news, and any other value
        // goes to shareTo as a share target.
        if (option == 5) {
            ShareRunnable.copyLink(activity, activity.newsDetail.shareUrl);
        } else if (option == 6) {
            activity.collectNews();
        } else {
            activity.shareTo(option);
        }
    }
}
