/*
 * Base card holder for the feed. bind stores the item and, when FLAG_MARK_READ is set, shows its
 * read state; a tap on the card marks it read and then opens the details screen for a result.
 * Launches go through the FeedContext, and startIntentForResult records this holder as the
 * context's resultListener, which onActivityResult clears after dispatching. Subclasses override
 * getDetailsClass, setReadState and the result hooks to change this behaviour.
 */
package com.teldalin.cronus.ui.feed.style;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.cronus.ui.feed.info.FeedContext;
import com.teldalin.cronus.ui.feed.info.FeedFlags;
import com.teldalin.cronus.ui.feed.info.ReadHistory;
import com.teldalin.cronus.ui.news.NewsDetailsActivity;
import com.teldalin.dream.network.model.news.NewsItemInfo;

import app.callback2.ActivityResultListener;

public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ActivityResultListener {
    protected final FeedContext context;
    protected NewsItemInfo newsItem;
    protected int screenWidth;

    public BaseViewHolder(View view, FeedContext context) {
        super(view);
        this.context = context;
        view.setOnClickListener(this);
        // screenWidth is still 0 when this runs, so every holder reads the display width in
        // pixels.
        if (screenWidth <= 0) {
            screenWidth = context.activity.getResources().getDisplayMetrics().widthPixels;
        }
    }

    public void cancelAnimation() {
        itemView.clearAnimation();
    }

    public Class<? extends Activity> getDetailsClass() {
        return NewsDetailsActivity.class;
    }

    public NewsItemInfo getNewsItem() {
        return newsItem;
    }

    @NonNull
    public final String getString(@StringRes int id) {
        return context.activity.getString(id);
    }

    @NonNull
    public final String getFormattedString(@StringRes int id, Object ... args) {
        return context.activity.getString(id, args);
    }

    public void onResultOk(Intent data) {
        // override for subclass.
    }

    public void onRefreshResult() {
        // override for subclass.
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Details results reach onResultOk only with RESULT_OK; the second request code calls
            // onRefreshResult whatever the result code is.
            case REQUEST_CODE_DETAILS: {
                if (resultCode == Activity.RESULT_OK) {
                    onResultOk(data);
                }
                break;
            }
            case REQUEST_CODE_SECOND: {
                onRefreshResult();
                break;
            }
        }
        // Cleared after any request code, so a later result is not routed to this holder unless it
        // launches again.
        context.resultListener = null;
    }

    public void onRecycle() {
        // override for subclass.
    }

    private void beforeOpen() {

    }

    public Bundle buildExtras() {
        Bundle extras = new Bundle();
        extras.putString("newsId", newsItem.messageId);
        // Both types are sent as enum names; a null messageType or layoutType throws a
        // NullPointerException here.
        extras.putString("newsType", newsItem.messageType.name());
        extras.putString("layoutType", newsItem.layoutType.name());
        extras.putString("shareLink", newsItem.shareLink);
        return extras;
    }

    public void startIntent(Intent intent) {
        context.startIntent(intent);
    }

    public void startIntentForResult(Intent intent, int requestCode) {
        context.startIntentForResult(intent, requestCode);
        // Set after the launch; a later launch from another holder that shares this context
        // replaces it.
        context.resultListener = this;
    }

    public void playEnterAnimation() {
        // Slides the card 100 px up into place over 250 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "translationY", 100.0f, 0.0f).setDuration(250);
        animator.start();
    }

    public void setReadState(boolean read) {

    }

    private void markItemRead() {
        // Runs once per item: the id is prepended to the recent-read list only the first time.
        if (!newsItem.hasRead) {
            newsItem.hasRead = true;
            ReadHistory.addRecent(newsItem.messageId);
            setReadState(true);
        }
    }

    public void bind(NewsItemInfo news) {
        newsItem = news;
        if ((context.flags & FeedFlags.FLAG_MARK_READ) != 0) {
            setReadState(news.hasRead);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view that reuses this listener are ignored here.
        if (v == itemView) {
            if ((context.flags & FeedFlags.FLAG_MARK_READ) != 0) {
                markItemRead();
            }
            beforeOpen();
            startIntentForResult(
                    new Intent(context.activity, getDetailsClass()).putExtras(buildExtras()),
                    REQUEST_CODE_DETAILS);
        }
    }
}
