/*
 * Card with a leading image that, for video items, also shows a play overlay and the duration. It
 * builds on NewsItemViewHolder, whose titleText and iconImage it recolours and toggles. It picks
 * VideoDetailsActivity as the details screen for video items, so BaseViewHolder's click opens the
 * matching page. Tint styles apply a gray filter to the image.
 */
package com.teldalin.cronus.ui.feed.style;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.feed.info.FeedContext;
import com.teldalin.cronus.ui.feed.info.FeedFlags;
import com.teldalin.cronus.ui.video.VideoDetailsActivity;
import com.teldalin.cronus.utils.ThemeUtils;
import com.teldalin.dream.network.model.news.NewsItemInfo;
import com.teldalin.dream.network.model.news.NewsType;
import com.facebook.drawee.view.DraweeView;

import app.image.DraweeUtils;
import app.util.TimeUtils;

public class MediaViewHolder extends NewsItemViewHolder {
    public final View divider;
    protected final DraweeView image;
    protected final View videoPlayer;
    protected final TextView videoTime;

    public MediaViewHolder(View view, FeedContext context) {
        super(view, context);
        image = (DraweeView) view.findViewById(R.id.feed_item_image);
        videoPlayer = view.findViewById(R.id.video_item_player);
        videoTime = (TextView) view.findViewById(R.id.video_item_time);
        divider = view.findViewById(R.id.feed_item_divider);
        if (context.style == FeedFlags.STYLE_TINT_IMAGE || context.style == FeedFlags.STYLE_TINT_VIDEO) {
            ThemeUtils.applyGrayFilter(image);
        } else {
            // Cleared explicitly for other styles, so the image keeps no filter.
            image.setColorFilter(null);
        }
    }

    @Override
    public Class<? extends Activity> getDetailsClass() {
        return newsItem.messageType == NewsType.VIDEO ? VideoDetailsActivity.class : super.getDetailsClass();
    }

    @Override
    public void setReadState(boolean read) {
        super.setReadState(read);
        // Read items get the origin color and unread ones the title color.
        int textColor = read ? R.color.color_feed_origin : R.color.color_feed_title;
        // API 23 and later take a theme argument, passed here as null; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleText.setTextColor(context.activity.getResources().getColor(textColor, null));
        } else {
            titleText.setTextColor(context.activity.getResources().getColor(textColor));
        }
    }

    @Override
    public void bind(NewsItemInfo news) {
        super.bind(news);
        if (newsItem.imageList != null && newsItem.imageList.size() > 0) {
            DraweeUtils.setImageUrl(image, newsItem.imageList.get(0).url);
        } else {
            // Clearing the controller stops a recycled view from showing the previous item's
            // image.
            image.setController(null);
        }
        // Layouts without a video player skip the overlay entirely and leave iconImage as it is.
        if (videoPlayer != null) {
            if (newsItem.messageType == NewsType.VIDEO) {
                iconImage.setVisibility(View.VISIBLE);
                videoPlayer.setVisibility(View.VISIBLE);
                videoTime.setVisibility(View.VISIBLE);
                videoTime.setText(TimeUtils.formatDuration(newsItem.videoDuration));
            } else {
                iconImage.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.GONE);
                videoTime.setVisibility(View.GONE);
            }
        }
    }
}
