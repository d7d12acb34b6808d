/*
 * Clears AtlasCommentListActivity's comment highlight as soon as the list starts to move.
 */
package com.teldalin.cronus.ui.news.view;

import android.widget.AbsListView;

/**
 * Scrolling the comment list takes the highlight off at once.
 */
class ScrollListener implements AbsListView.OnScrollListener {

    private final AtlasCommentListActivity activity;

    ScrollListener(AtlasCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any state other than idle, such as a touch scroll or a fling, counts.
        if (scrollState != SCROLL_STATE_IDLE) {
            // The pending delayed clear is removed first so it does not run again after the
            // highlight is cleared here.
            activity.handler.removeCallbacks(activity.clearHighlightTask);
            activity.clearHighlight();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
