/*
 * Long-click listener that passes the pressed comment's position on to confirmMuteUser; it mutes
 * nothing by itself.
 */
package com.teldalin.cronus.ui.news.view;

import com.teldalin.cronus.ui.news.adapter.AtlasCommentAdapter;

/**
 * A long press on a comment offers to mute its author.
 */
class ItemLongClickListener implements AtlasCommentAdapter.OnItemLongClickListener {

    private final AtlasCommentListActivity activity;

    ItemLongClickListener(AtlasCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemLongClick(int position) {
        activity.confirmMuteUser(position);
    }
}
