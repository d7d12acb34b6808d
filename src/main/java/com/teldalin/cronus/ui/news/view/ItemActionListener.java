/*
 * Adapter listener that hands the position of a delete request straight to
 * AtlasCommentListActivity.deleteComment.
 */
package com.teldalin.cronus.ui.news.view;

import com.teldalin.cronus.ui.news.adapter.CommentListAdapter;

/**
 * The delete button of one's own comment.
 */
class ItemActionListener implements CommentListAdapter.Listener {

    private final AtlasCommentListActivity activity;

    ItemActionListener(AtlasCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete(int position) {
        activity.deleteComment(position);
    }
}
