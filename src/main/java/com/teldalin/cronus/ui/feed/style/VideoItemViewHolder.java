/*
 * Extends the news row with a video preview and a duration label: the item's first image becomes
 * the thumbnail, and videoDuration is formatted as the label text.
 */
package com.teldalin.cronus.ui.feed.style;

import android.view.View;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.feed.info.FeedContext;
import com.teldalin.dream.network.model.news.ImageInfo;
import com.teldalin.dream.network.model.news.NewsItemInfo;
import com.facebook.drawee.view.DraweeView;

import app.image.DraweeUtils;
import app.util.TimeUtils;

import java.util.List;

public class VideoItemViewHolder extends NewsItemViewHolder {
    private final DraweeView videoImage;
    private final TextView durationText;

    public VideoItemViewHolder(View view, FeedContext context) {
        super(view, context);
        videoImage = view.findViewById(R.id.feed_item_image);
        durationText = view.findViewById(R.id.video_duration);
    }

    @Override
    public void bind(NewsItemInfo info) {
        super.bind(info);
        List<ImageInfo> imageList = newsItem.imageList;
        // A null list and an empty list both take the else branch.
        if (imageList != null && imageList.size() > 0) {
            DraweeUtils.setImageUrl(videoImage, newsItem.imageList.get(0).url);
        } else {
            // Clearing the controller stops a reused holder from still showing the image bound for
            // an earlier item.
            videoImage.setController(null);
        }
        durationText.setText(TimeUtils.formatDuration(newsItem.videoDuration));
    }
}
