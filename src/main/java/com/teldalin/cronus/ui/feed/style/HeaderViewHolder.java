/*
 * Header row that shows only a fixed local placeholder drawable stretched to fill the row; it
 * never reads news data.
 */
package com.teldalin.cronus.ui.feed.style;

import android.view.View;
import android.view.ViewGroup;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.feed.info.FeedContext;
import com.facebook.drawee.view.SimpleDraweeView;

import app.image.DraweeUtils;

public class HeaderViewHolder extends ItemViewHolder {

    public HeaderViewHolder(View itemView, FeedContext host) {
        super(itemView, host);
        SimpleDraweeView imageView = itemView.findViewById(R.id.default_image);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The placeholder image fills the whole header. Row taps are
        // ignored since the listener is cleared.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(params);
        // Loaded from a drawable resource rather than a URL, so no network image is involved.
        DraweeUtils.setResourceImage(imageView, R.drawable.feed_default_image);
        itemView.setOnClickListener(null);
    }
}
