/*
 * Sends each choice from AtlasActivity's share sheet to the matching action.
 */
package com.teldalin.cronus.ui.news.view;

/**
 * The atlas's share sheet: a share target, copying the link, or collecting.
 */
class ShareListener implements OptionDialog.OptionListener {

    private final AtlasActivity activity;

    ShareListener(AtlasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int option) {
        // The mapping is the same as on the news page, but the link comes from details.shareLink:
        // option 5 copies it, option 6 collects, and anything else is a share target.
        if (option == 5) {
            ShareRunnable.copyLink(activity, activity.details.shareLink);
        } else if (option == 6) {
            activity.collectNews();
        } else {
            activity.shareTo(option);
        }
    }
}
