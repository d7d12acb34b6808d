/*
 * Removes a comment from CommentActivity's list and count at once, then asks the server to delete
 * it.
 */
package com.teldalin.cronus.ui.news.view;

import com.teldalin.cronus.bean.news.CommentDelete;
import com.teldalin.cronus.bean.news.CommentItem;
import com.teldalin.cronus.remote.RemoteApi;
import com.teldalin.cronus.ui.news.adapter.CommentListAdapter;

/**
 * Deleting one's own comment: it leaves the list and the count at once.
 */
class AdapterItemListener implements CommentListAdapter.Listener {

    private final CommentActivity activity;

    AdapterItemListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete(int position) {
        CommentItem item = activity.adapter.items.remove(position);
        activity.commentCount--;
        activity.adapter.notifyDataSetChanged();
        // A comment with no id is dropped only from the local list, and no request is sent.
        if (item.commentId != null) {
            CommentDelete delete = new CommentDelete();
            delete.commentId = item.commentId;
            delete.messageId = activity.commentInfo.messageId;
            delete.messageType = activity.commentInfo.messageType;
            // Slot 2 of the activity's requests holds the delete call; each new delete replaces
            // the previous one there.
            activity.requests[2] = RemoteApi.request(delete, new DeleteCommentListener(activity));
        }
    }
}
