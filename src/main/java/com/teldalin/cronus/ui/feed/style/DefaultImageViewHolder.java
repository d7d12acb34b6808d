/*
 * Placeholder card: it stretches the default image to fill its parent, shows the bundled
 * feed_default_image, and removes the card click so that tapping it opens nothing.
 */
package com.teldalin.cronus.ui.feed.style;

import android.view.View;
import android.view.ViewGroup;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.feed.info.FeedContext;
import com.facebook.drawee.view.SimpleDraweeView;

import app.image.DraweeUtils;

public class DefaultImageViewHolder extends BaseViewHolder {
    public DefaultImageViewHolder(View view, FeedContext context) {
        super(view, context);
        SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.default_image);
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        image.setLayoutParams(lp);
        DraweeUtils.setResourceImage(image, R.drawable.feed_default_image);
        view.setOnClickListener(null);
    }
}
