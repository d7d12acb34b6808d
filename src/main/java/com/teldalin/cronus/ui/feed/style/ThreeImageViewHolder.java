/*
 * Adds a second and a third image to the media card, filled from imageList positions 1 and 2 after
 * the parent binds position 0, with the same tint rule as the first image.
 */
package com.teldalin.cronus.ui.feed.style;

import android.view.View;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.feed.info.FeedContext;
import com.teldalin.cronus.ui.feed.info.FeedFlags;
import com.teldalin.cronus.utils.ThemeUtils;
import com.teldalin.dream.network.model.news.NewsItemInfo;
import com.facebook.drawee.view.DraweeView;

import app.image.DraweeUtils;

public class ThreeImageViewHolder extends MediaViewHolder {
    public final DraweeView secondImage;
    public final DraweeView thirdImage;

    public ThreeImageViewHolder(View view, FeedContext context) {
        super(view, context);
        secondImage = (DraweeView) view.findViewById(R.id.feed_item_image2);
        thirdImage = (DraweeView) view.findViewById(R.id.feed_item_image3);
        // Tint styles gray both extra images; other styles clear any filter.
        if (context.style == FeedFlags.STYLE_TINT_IMAGE || context.style == FeedFlags.STYLE_TINT_VIDEO) {
            ThemeUtils.applyGrayFilter(secondImage);
            ThemeUtils.applyGrayFilter(thirdImage);
        } else {
            secondImage.setColorFilter(null);
            thirdImage.setColorFilter(null);
        }
    }

    @Override
    public void bind(NewsItemInfo news) {
        super.bind(news);
        // Each slot has its own size check: with two images, only the second is set and the third
        // is cleared, so a recycled view does not keep an old picture.
        if (newsItem.imageList != null && newsItem.imageList.size() > 1) {
            DraweeUtils.setImageUrl(secondImage, newsItem.imageList.get(1).url);
        } else {
            secondImage.setController(null);
        }
        if (newsItem.imageList != null && newsItem.imageList.size() > 2) {
            DraweeUtils.setImageUrl(thirdImage, newsItem.imageList.get(2).url);
        } else {
            thirdImage.setController(null);
        }
    }
}
