/*
 * Confirm-dialog listener for muting: on the positive action it removes every item whose userId
 * equals the given one, lowers commentCount once per removed item, then refreshes the list and
 * shows a toast.
 */
package com.teldalin.cronus.ui.news.view;

import android.widget.Toast;

import com.teldalin.cronus.bean.news.CommentItem;
import com.teldalin.cronus.ui.widget.ConfirmDialog;
import com.teldalin.cronus.util.ToastUtil;

import java.util.Iterator;

/**
 * Muting a user, once confirmed, takes all of the user's comments off the list.
 */
class MuteUserListener implements ConfirmDialog.ActionListener {

    private final AtlasCommentListActivity activity;
    private final String userId;

    MuteUserListener(AtlasCommentListActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onClick(ConfirmDialog dialog, boolean actionPositive) {
        if (!actionPositive) {
            return;
        }
        // An explicit Iterator allows removal during the walk; removing inside a for-each loop
        // throws ConcurrentModificationException on standard lists.
        for (Iterator<CommentItem> it = activity.adapter.items.iterator(); it.hasNext(); ) {
            CommentItem item = it.next();
            // A null userId matches nothing, so no item is removed.
            if (userId != null && userId.equals(item.userId)) {
                it.remove();
                activity.commentCount--;
            }
        }
        activity.adapter.notifyDataSetChanged();
        ToastUtil.show(activity, "已禁言", Toast.LENGTH_SHORT);
    }
}
