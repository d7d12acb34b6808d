/*
 * On a comment tap, clears any earlier highlight, paints the tapped text's background and posts
 * activity.clearHighlightTask to run 2000 ms later; activity.highlightView records which view
 * holds the span.
 */
package com.teldalin.cronus.ui.news.view;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

import com.teldalin.cronus.ui.news.adapter.AtlasCommentAdapter;

/**
 * A tapped comment's text is highlighted for two seconds.
 */
class ItemClickListener implements AtlasCommentAdapter.OnItemClickListener {

    static final int HIGHLIGHT_COLOR = 0xFFFFE082;

    private final AtlasCommentListActivity activity;

    ItemClickListener(AtlasCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, TextView contentView) {
        // The pending clear is dropped first, so a quick second tap gets its own full two seconds
        // instead of ending early on the first tap's timer.
        activity.handler.removeCallbacks(activity.clearHighlightTask);
        activity.clearHighlight();
        SpannableStringBuilder builder = new SpannableStringBuilder(contentView.getText());
        builder.setSpan(new BackgroundColorSpan(HIGHLIGHT_COLOR), 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.setText(builder);
        activity.highlightView = contentView;
        activity.handler.postDelayed(activity.clearHighlightTask, 2000);
    }
}
