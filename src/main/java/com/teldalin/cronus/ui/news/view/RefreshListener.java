/*
 * Lets the comment list load more by pulling up, and turns pulling down into a no-op.
 */
package com.teldalin.cronus.ui.news.view;

import android.widget.ListView;

import com.teldalin.cronus.ui.widget.pulltorefresh.PullToRefreshListView;
import com.teldalin.dream.widget.pulltorefresh.PullToRefreshBase;

/**
 * Pulling up at the end of the comments loads the next page.
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final CommentActivity activity;
    private final PullToRefreshListView refreshView;

    RefreshListener(CommentActivity activity, PullToRefreshListView refreshView) {
        this.activity = activity;
        this.refreshView = refreshView;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
        // Ending the refresh at once keeps the pull-down indicator from staying on screen.
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
        // The view and the activity's adapter go to loadComments, which fetches the next page into
        // that adapter.
        activity.loadComments(refreshView, activity.adapter);
    }
}
