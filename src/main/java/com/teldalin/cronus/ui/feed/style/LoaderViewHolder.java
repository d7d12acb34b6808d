/*
 * Footer row showing a refresh label. A tap asks the host fragment, or failing that the host
 * activity, to reload when it implements NewsCallback, instead of opening a details screen.
 */
package com.teldalin.cronus.ui.feed.style;

import android.view.View;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.feed.info.FeedContext;
import app.callback2.NewsCallback;
import app.util.TextUtils2;

/**
 * Footer:
 * Refresh
 */
public class LoaderViewHolder extends ItemViewHolder {

    public LoaderViewHolder(View itemView, FeedContext host) {
        super(itemView, host);

        TextUtils2.setText((TextView) itemView.findViewById(R.id.feed_loader_text), getString(R.string.feed_refresh_list));
    }

    @Override
    public void onClick(View v) {
        // The fragment takes priority over the activity; if neither implements NewsCallback, the
        // tap does nothing.
        if (host.fragment instanceof NewsCallback) {
            ((NewsCallback) host.fragment).onReloadRequested(true);
        } else if (host.activity instanceof NewsCallback) {
            ((NewsCallback) host.activity).onReloadRequested(true);
        }
    }
}
