/*
 * Starts a related-news request as soon as it is constructed and, when the list arrives, adds one
 * plain text row per item as a header view of the pull-up layout's list. A tap on a row starts
 * DetailsActivity for that item, passing the item's fields as extras and this loader's level as
 * curLevel. The listener hears the number of rows on success and 0 on failure. The request lives
 * in the call field until release cancels it, so a callback can arrive at any time before that.
 */
package com.teldalin.cronus.ui.news.view;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.bean.news.NewsSummaryInfo;
import com.teldalin.cronus.remote.RemoteApi;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.ui.widget.PullUpNewsDetailsLayout;

import java.util.List;

/**
 * The related news below an article: one row each, opening that news one level deeper. The
 * listener then hears how many rows came (0 when the load failed).
 */
public class ContentLoader implements RemoteCall.Callback<List<NewsSummaryInfo>> {

    /**
     * Called once per load with the number of rows added; an empty success and a failure both
     * report 0.
     */
    public interface Listener {
        void onRelatedNewsLoaded(int count);
    }

    private final Activity activity;
    private final PullUpNewsDetailsLayout listLayout;
    /**
     * Passed on unchanged as curLevel to every DetailsActivity this loader opens.
     */
    private final int level;
    private final Listener listener;
    private final RemoteCall call;

    public ContentLoader(Activity activity, PullUpNewsDetailsLayout listLayout, String newsId, String newsType,
                         String parentId, String parentType, int level, Listener listener) {
        this.activity = activity;
        this.listLayout = listLayout;
        this.level = level;
        this.listener = listener;
        // The request starts inside the constructor, so onSuccess or onFailure may run before the
        // caller has stored this loader.
        call = RemoteApi.loadRelatedNews(newsId, newsType, parentId, parentType, this);
    }

    @Override
    public void onSuccess(List<NewsSummaryInfo> data, Object attached) {
        ListView listView = listLayout.getListView();
        for (final NewsSummaryInfo news : data) {
            TextView row = new TextView(activity);
            row.setText(news.title);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Padding is in raw pixels, while the text size above is in sp.
            row.setPadding(36, 30, 36, 30);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(news);
                }
            });
            // Header views are placed above the list's own items in the order they are added, so
            // the rows keep the order of the received list.
            listView.addHeaderView(row);
        }
        listener.onRelatedNewsLoaded(data.size());
    }

    @Override
    public void onFailure(int code, String message) {
        listener.onRelatedNewsLoaded(0);
    }

    private void open(NewsSummaryInfo news) {
        Intent intent = new Intent(activity, DetailsActivity.class);
        intent.putExtra("newsId", news.newsId);
        // Enums travel as their name() strings; a null enum becomes a null extra instead of
        // throwing.
        intent.putExtra("newsType", news.newsType == null ? null : news.newsType.name());
        intent.putExtra("parentId", news.parentId);
        intent.putExtra("parentType", news.parentType == null ? null : news.parentType.name());
        intent.putExtra("categoryIds", news.categoryIds);
        intent.putExtra("tag", news.tag);
        intent.putExtra("summary", news.summary);
        intent.putExtra("layoutType", news.layoutType == null ? null : news.layoutType.name());
        intent.putExtra("sourceType", news.newsSourceType);
        intent.putExtra("commentLevel", news.commentLevel == null ? null : news.commentLevel.name());
        // Only the first image's url is sent; an item with a null or empty image list gets no url
        // extra at all.
        if (news.newsImageInfoList != null && !news.newsImageInfoList.isEmpty()) {
            intent.putExtra("url", news.newsImageInfoList.get(0).url);
        }
        intent.putExtra("curLevel", level);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void release() {
        // Stops the pending request; once it has been cancelled, the listener may never be told a
        // count.
        call.cancel();
    }
}
