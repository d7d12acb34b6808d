/*
 * Pull listener for the news detail list: pulling down only ends the refresh, and pulling up
 * starts CommentActivity with the news id, type, category ids and tag read from DetailsActivity,
 * then ends the refresh.
 */
package com.teldalin.cronus.ui.news.view;

import android.content.Intent;
import android.widget.ListView;

import com.teldalin.cronus.R;
import com.teldalin.dream.widget.pulltorefresh.PullToRefreshBase;

/**
 * Pulling up at the end of a news page opens all of its comments.
 */
class DetailRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final DetailsActivity activity;

    DetailRefreshListener(DetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Ends the refresh at once so the header springs back; nothing is reloaded.
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra("newsId", activity.newsId);
        intent.putExtra("newsType", activity.newsType);
        intent.putExtra("categoryIds", activity.categoryIds);
        intent.putExtra("tag", activity.newsTag);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Called after the activity starts, so the pulled footer is already released when the user
        // comes back.
        refreshView.onRefreshComplete();
    }
}
