/*
 * Base feed row holder: it keeps the host FeedContext, stores the item in bind, and on a tap of
 * the whole row optionally marks the item read and opens a details screen for a result. Subclasses
 * override getDetailsActivity, createDetailsArgs and onReadStateChanged to change what a tap opens
 * and how read state is drawn. startActivityForResult registers this holder as
 * host.resultListener, and onActivityResult clears it again, so the result goes to the holder that
 * launched last.
 */
package com.teldalin.cronus.ui.feed.style;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.teldalin.cronus.ui.feed.info.FeedContext;
import com.teldalin.cronus.ui.feed.info.FeedFlags;
import com.teldalin.cronus.ui.feed.info.ReadHistory;
import com.teldalin.cronus.ui.news.NewsDetailsActivity;
import com.teldalin.dream.network.model.news.NewsItemInfo;

import app.callback2.ActivityResultListener;

public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ActivityResultListener {

    protected final FeedContext host;
    protected NewsItemInfo newsItem;
    /**
     * Display width in pixels, read from the host activity's resources in the constructor.
     */
    protected int screenWidth;

    public ItemViewHolder(View view, FeedContext feedHost) {
        super(view);

        host = feedHost;
        // Row taps go to onClick; subclasses that later set a null listener turn them off.
        view.setOnClickListener(this);
        if (screenWidth <= 0) {
            screenWidth = host.activity.getResources().getDisplayMetrics().widthPixels;
        }
    }

    private void prepareClick() {

    }

    /**
     * Only the first read of an item records its id in ReadHistory and fires onReadStateChanged,
     * so repeated taps add nothing further.
     */
    private void markAsRead() {
        if (!newsItem.hasRead) {
            newsItem.hasRead = true;

            ReadHistory.addRecent(newsItem.messageId);
            onReadStateChanged(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4096 is the request code used when opening the details page
        switch (requestCode) {
            // Only RESULT_OK from the details screen reaches onResultOk; other result codes are
            // ignored.
            case REQUEST_CODE_DETAILS: {
                if (resultCode == Activity.RESULT_OK) {
                    onResultOk(data);
                }
                break;
            }
            // For this request code, onResultCanceled runs whatever the result code is.
            case REQUEST_CODE_SECOND: {
                onResultCanceled();
                break;
            }
        }
        // Cleared for any request code, so a holder gets at most one callback per launch.
        host.resultListener = null;
    }

    @SuppressWarnings("SameReturnValue")
    public Class<? extends Activity> getDetailsActivity() {
        return NewsDetailsActivity.class;
    }

    public void clearAnimation() {
        itemView.clearAnimation();
    }

    public NewsItemInfo getNewsItem() {
        return newsItem;
    }

    @NonNull
    public final String getString(@StringRes int id) {
        return host.activity.getString(id);
    }

    @NonNull
    public final String getFormattedString(@StringRes int id, Object... args) {
        return host.activity.getString(id, args);
    }

    @SuppressWarnings("unused")
    public void onResultOk(Intent data) {
    }

    @SuppressWarnings("unused")
    public void onResultCanceled() {
    }

    public void onDetach() {
    }

    /**
     * Extras read by the details screen. messageType and layoutType are sent as enum names, so
     * both must be non-null on the bound item.
     */
    public Bundle createDetailsArgs() {
        Bundle bundle = new Bundle();
        bundle.putString("newsId", newsItem.messageId);
        bundle.putString("newsType", newsItem.messageType.name());
        bundle.putString("layoutType", newsItem.layoutType.name());
        bundle.putString("shareLink", newsItem.shareLink);
        return bundle;
    }

    public void startIntent(Intent intent) {
        host.startIntent(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        host.startIntentForResult(intent, requestCode);
        host.resultListener = this;
    }

    public void playSlideAnimation() {
        // Slides the row up from 100 px below its place over 250 ms.
        ObjectAnimator.ofFloat(itemView, "translationY", 100, 0).setDuration(250).start();
    }

    @Override
    public void onClick(View v) {
        // Subclasses route other views' clicks here too; only a tap on the row itself opens
        // details.
        if (v == itemView) {
            if ((host.flags & FeedFlags.FLAG_MARK_READ) != 0) {
                markAsRead();
            }

            prepareClick();
            startActivityForResult(new Intent(host.activity, getDetailsActivity()).putExtras(createDetailsArgs()), REQUEST_CODE_DETAILS);
        }
    }

    public void onReadStateChanged(boolean hasRead) {
    }

    public void bind(NewsItemInfo itemInfo) {
        newsItem = itemInfo;
        // Read styling is refreshed on each bind only when the feed has the mark-read flag, the
        // same check onClick uses.
        if ((host.flags & FeedFlags.FLAG_MARK_READ) != 0) {
            onReadStateChanged(itemInfo.hasRead);
        }
    }
}
