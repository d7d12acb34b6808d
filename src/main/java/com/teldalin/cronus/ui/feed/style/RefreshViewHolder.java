/*
 * Row that, when tapped anywhere, asks the fragment, or else the activity, implementing
 * NewsCallback to reload with true; its label is set once at construction.
 */
package com.teldalin.cronus.ui.feed.style;

import android.view.View;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.feed.info.FeedContext;

import app.callback2.NewsCallback;
import app.util.TextUtils2;

public class RefreshViewHolder extends BaseViewHolder {
    public RefreshViewHolder(View view, FeedContext context) {
        super(view, context);
        TextView text = (TextView) view.findViewById(R.id.feed_loader_text);
        TextUtils2.setText(text, getString(R.string.feed_refresh_list));
    }

    @Override
    public void onClick(View v) {
        // Nothing happens if neither host implements NewsCallback.
        if (context.fragment instanceof NewsCallback) {
            ((NewsCallback) context.fragment).onReloadRequested(true);
        } else if (context.activity instanceof NewsCallback) {
            ((NewsCallback) context.activity).onReloadRequested(true);
        }
    }
}
