/*
 * Callback for DetailsActivity's detail request. On success it caches the detail under newsId,
 * stores it on the activity together with the activity's categoryIds, sets collected when
 * collectStatus is 1 and hands it to loadWebContent. On failure it shows the message, and tapping
 * that message retries unless the code is NEWS_REMOVED.
 */
package com.teldalin.cronus.ui.news.view;

import android.view.View;

import com.teldalin.cronus.bean.news.NewsDetailInfo;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.store.NewsCache;

/**
 * The news details arrived: cached, then rendered; a failure offers a retry (a removed news item
 * only says so).
 */
class NewsDetailRemoteListener implements RemoteCall.Callback<NewsDetailInfo> {

    /**
     * The failure code for which tapping the error text does nothing.
     */
    static final int NEWS_REMOVED = 11027;

    private final DetailsActivity activity;

    NewsDetailRemoteListener(DetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(NewsDetailInfo data, Object attached) {
        NewsCache.put(activity.newsId, data);
        activity.newsDetail = data;
        // categoryIds come from the activity, not the response, and replace whatever the response
        // held.
        data.categoryIds = activity.categoryIds;
        // collected is only ever switched on here; a status other than 1 leaves an earlier true in
        // place.
        if (data.collectStatus == 1) {
            activity.collected = true;
        }
        activity.loadWebContent(activity.newsId, activity.summary, data, activity.displaySrc);
    }

    @Override
    public void onFailure(int code, String message) {
        activity.loadingLayout.showErrorText(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (code != NEWS_REMOVED) {
                    activity.loadNewsDetail();
                }
            }
        });
    }
}
