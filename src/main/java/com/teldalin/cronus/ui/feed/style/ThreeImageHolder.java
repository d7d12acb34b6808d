/*
 * Three-image feed row: the parent binds the title and first image, and this class binds the
 * second and third images from the same image list, grayed under the same host styles.
 */
package com.teldalin.cronus.ui.feed.style;

import android.view.View;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.feed.info.FeedContext;
import com.teldalin.cronus.utils.ThemeUtils;
import com.teldalin.dream.network.model.news.NewsItemInfo;
import com.facebook.drawee.view.DraweeView;

import app.image.DraweeUtils;

/**
 * 三图样式
 */
public class ThreeImageHolder extends TextImageHolder {

    public final DraweeView secondImage;
    public final DraweeView thirdImage;

    public ThreeImageHolder(View view, FeedContext feedHost) {
        super(view, feedHost);
        secondImage = view.findViewById(R.id.feed_item_image2);
        thirdImage = view.findViewById(R.id.feed_item_image3);

        // Uses the same style check as the parent's thumbnail so all three images match.
        if (host.style == 1610612739 || host.style == 1610612740) {
            ThemeUtils.applyGrayFilter(secondImage);
            ThemeUtils.applyGrayFilter(thirdImage);
        } else {
            secondImage.setColorFilter(null);
            thirdImage.setColorFilter(null);
        }
    }

    @Override
    public void bind(NewsItemInfo newsItem) {
        super.bind(newsItem);
        // Each extra slot is filled only when the list is long enough. Two images fill the second
        // slot and clear the third.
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
