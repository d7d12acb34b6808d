/*
 * Fills a feed row with a news item's title, relative creation time, origin and delete icon, and
 * passes taps on that icon to the hosting fragment and activity as NewsCallback calls. Views are
 * looked up once in the constructor. A layout may lack the time view or the delete icon, so those
 * views can be null.
 */
package com.teldalin.cronus.ui.feed.style;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.feed.info.FeedContext;
import com.teldalin.dream.network.model.news.NewsItemInfo;

import app.callback2.NewsCallback;
import app.util.TimeUtils;

public class NewsItemViewHolder extends BaseViewHolder {
    protected final TextView titleText;
    protected final ImageView iconImage;
    protected final TextView timeText;
    protected final TextView originText;
    protected final ImageView deleteIcon;

    public NewsItemViewHolder(View view, FeedContext context) {
        super(view, context);
        titleText = view.findViewById(R.id.feed_item_title);
        iconImage = view.findViewById(R.id.feed_item_icon);
        timeText = view.findViewById(R.id.feed_item_time);
        originText = view.findViewById(R.id.feed_item_origin);
        deleteIcon = view.findViewById(R.id.feed_delete_icon);

        if (deleteIcon != null) {
            // The holder is its own listener, so onClick receives the icon view itself and can
            // compare it by reference.
            deleteIcon.setOnClickListener(this);
        }

    }

    @Override
    public void bind(NewsItemInfo info) {
        super.bind(info);
        titleText.setText(newsItem.title);
        // layouts without a time view skip the rest
        if (timeText == null) return;
        timeText.setVisibility(View.VISIBLE);
        timeText.setText(TimeUtils.formatRelativeTime(newsItem.createTime));
        // Once a time view exists, originText and deleteIcon are used without checks, so such
        // layouts must also contain the origin and delete views.
        originText.setText(newsItem.origin);
        // delete icon only shown when flag 0x10 is set
        deleteIcon.setVisibility((context.flags & 0x10) == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == this.deleteIcon) {
            // Fragment and activity are checked separately, so if both implement NewsCallback the
            // delete is reported twice.
            if (context.fragment instanceof NewsCallback) {
                ((NewsCallback) context.fragment).onDeleteClicked(newsItem);
            }
            if (context.activity instanceof NewsCallback) {
                ((NewsCallback) context.activity).onDeleteClicked(newsItem);
            }
        }
    }
}
