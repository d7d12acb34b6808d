/*
 * Video feed row: the title parent binds the text fields, and this class adds a cover image from
 * the first image entry and a formatted duration.
 */
package com.teldalin.cronus.ui.feed.style;

import android.view.View;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.feed.info.FeedContext;
import com.teldalin.dream.network.model.news.NewsItemInfo;
import com.facebook.drawee.view.DraweeView;

import app.image.DraweeUtils;
import app.util.TimeUtils;

/**
 * 视频
 */
public class VideoViewHolder extends TitleViewHolder {

    private final DraweeView coverImage;
    private final TextView durationView;

    public VideoViewHolder(View view, FeedContext feedHost) {
        super(view, feedHost);
        coverImage = view.findViewById(R.id.feed_item_image);
        durationView = view.findViewById(R.id.video_duration);
    }

    @Override
    public void bind(NewsItemInfo newsItem) {
        super.bind(newsItem);
        // With no images the controller is cleared so a recycled row does not show a stale cover.
        if (newsItem.imageList != null && newsItem.imageList.size() > 0) {
            DraweeUtils.setImageUrl(coverImage, newsItem.imageList.get(0).url);
        } else {
            coverImage.setController(null);
        }
        // Duration is formatted by TimeUtils from the item's videoDuration on every bind.
        durationView.setText(TimeUtils.formatDuration(newsItem.videoDuration));
    }
}
