/*
 * Triggers the paging of the atlas comment list.
 */
package com.teldalin.cronus.ui.news.view;

import com.teldalin.cronus.ui.news.adapter.AtlasCommentAdapter;

/**
 * Showing the last comment loads the next page, one at a time, until none is left.
 */
class CommentAdapterListener implements AtlasCommentAdapter.OnDataListener {

    private final AtlasCommentListActivity activity;

    CommentAdapterListener(AtlasCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemShown() {
        // loadingMore is set here and cleared only elsewhere. While it is true, or once allLoaded
        // is set, further calls do nothing, so only one page request runs at a time.
        if (!activity.loadingMore && !activity.allLoaded) {
            activity.loadingMore = true;
            activity.loadComments();
        }
    }
}
