/*
 * Text-only feed row that binds a title and, in layouts that have a time view, a relative time, an
 * origin and a delete icon. Row taps use the base details behaviour, while delete taps are
 * forwarded to any host fragment or activity that implements NewsCallback.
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

/**
 * 纯文本样式
 */
public class TitleViewHolder extends ItemViewHolder {

    protected final TextView titleView;
    protected final TextView timeView;
    protected final TextView originView;
    protected final ImageView iconView;
    protected final ImageView deleteIcon;

    public TitleViewHolder(View view, FeedContext feedHost) {
        super(view, feedHost);

        titleView = view.findViewById(R.id.feed_item_title);
        iconView = view.findViewById(R.id.feed_item_icon);
        timeView = view.findViewById(R.id.feed_item_time);
        originView = view.findViewById(R.id.feed_item_origin);
        deleteIcon = view.findViewById(R.id.feed_delete_icon);
        if (deleteIcon != null) {
            // Delete taps are handled by this class's onClick, not by the row click.
            deleteIcon.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick acts only when v is the row itself, so a delete tap never opens details.
        super.onClick(v);

        if (v == deleteIcon) {
            // Both fragment and activity are notified when both implement NewsCallback.
            if (host.fragment instanceof NewsCallback) {
                ((NewsCallback) host.fragment).onDeleteClicked(newsItem);
            }
            if (host.activity instanceof NewsCallback) {
                ((NewsCallback) host.activity).onDeleteClicked(newsItem);
            }
        }
    }

    @Override
    public void bind(NewsItemInfo newsItem) {
        super.bind(newsItem);

        titleView.setText(newsItem.title);
        // Time, origin and delete icon are set only when the layout has a time view.
        if (timeView != null) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(TimeUtils.formatRelativeTime(newsItem.createTime));
            originView.setText(newsItem.origin);
            // The delete icon is visible only when bit 0x10 of host.flags is set.
            deleteIcon.setVisibility((host.flags & 0x10) == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
