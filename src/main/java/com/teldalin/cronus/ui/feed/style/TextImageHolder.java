/*
 * Feed row with a title and thumbnail, plus a play badge, icon and duration for video items when
 * the layout has a player view. Taps on VIDEO items open VideoDetailsActivity and all others open
 * the base details screen. Read items get a different title colour.
 */
package com.teldalin.cronus.ui.feed.style;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.feed.info.FeedContext;
import com.teldalin.cronus.ui.video.VideoDetailsActivity;
import com.teldalin.cronus.utils.ThemeUtils;
import com.teldalin.dream.network.model.news.NewsItemInfo;
import com.teldalin.dream.network.model.news.NewsType;
import com.facebook.drawee.view.DraweeView;

import app.image.DraweeUtils;
import app.util.TimeUtils;

/**
 * 图文样式
 */
public class TextImageHolder extends TitleViewHolder {

    public final View dividerView;
    protected final DraweeView thumbnail;
    protected final View playerView;
    protected final TextView durationView;

    public TextImageHolder(View view, FeedContext feedHost) {
        super(view, feedHost);

        thumbnail = view.findViewById(R.id.feed_item_image);

        playerView = view.findViewById(R.id.video_item_player);
        durationView = view.findViewById(R.id.video_item_time);

        dividerView = view.findViewById(R.id.feed_item_divider);

        // Thumbnails are grayed for two particular host style values; for any other value the
        // filter is cleared.
        if (host.style == 1610612739 || host.style == 1610612740) {
            ThemeUtils.applyGrayFilter(thumbnail);
        } else {
            thumbnail.setColorFilter(null);
        }
    }

    @Override
    public Class<? extends Activity> getDetailsActivity() {
        return newsItem.messageType == NewsType.VIDEO ? VideoDetailsActivity.class : super.getDetailsActivity();
    }

    @Override
    public void onReadStateChanged(boolean hasRead) {
        super.onReadStateChanged(hasRead);

        int color_id = hasRead ? R.color.color_feed_origin : R.color.color_feed_title;
        // getColor(int, Theme) exists only from API 23 (M); older versions fall back to the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleView.setTextColor(host.activity.getResources().getColor(color_id, null));
        } else {
            titleView.setTextColor(host.activity.getResources().getColor(color_id));
        }
    }

    @Override
    public void bind(NewsItemInfo newsItem) {
        super.bind(newsItem);
        // With no images the controller is cleared, so a recycled view does not keep the previous
        // item's picture.
        if (newsItem.imageList != null && newsItem.imageList.size() > 0) {
            DraweeUtils.setImageUrl(thumbnail, newsItem.imageList.get(0).url);
        } else {
            thumbnail.setController(null);
        }
        // Video extras exist only in layouts with a player view. In those layouts iconView's
        // visibility follows the same VIDEO check.
        if (playerView != null) {
            if (newsItem.messageType == NewsType.VIDEO) {
                iconView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.VISIBLE);
                durationView.setText(TimeUtils.formatDuration(newsItem.videoDuration));
            } else {
                iconView.setVisibility(View.GONE);
                playerView.setVisibility(View.GONE);
                durationView.setVisibility(View.GONE);
            }
        }
    }
}
