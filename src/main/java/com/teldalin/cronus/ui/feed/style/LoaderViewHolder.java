package com.teldalin.cronus.ui.feed.style;

import android.view.View;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.feed.info.FeedHost;
import com.teldalin.dream.utils.utils.TextViewUtils;

import listener.FeedCallback;

/**
 * Footer:
 * Refresh
 */
public class LoaderViewHolder extends ItemViewHolder {

    public LoaderViewHolder(View itemView, FeedHost host) {
        super(itemView, host);

        TextViewUtils.setText((TextView) itemView.findViewById(R.id.feed_loader_text), getString(R.string.feed_refresh_list));
    }

    @Override
    public void onClick(View v) {
        // This replaces the base row click, so the footer never opens details or marks anything
        // read. The fragment is preferred over the activity, and only one is asked to reload.
        if (host.fragment instanceof FeedCallback) {
            ((FeedCallback) host.fragment).reload(true);
        } else if (host.activity instanceof FeedCallback) {
            ((FeedCallback) host.activity).reload(true);
        }
    }
}
