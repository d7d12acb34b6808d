/*
 * Finishes an atlas comment send. On success it stores the server's commentId when an attached map
 * carries one and puts the comment first in activity.comments. On failure it takes one off
 * commentCount and shows the message.
 */
package com.teldalin.cronus.ui.news.view;

import android.widget.Toast;

import com.teldalin.cronus.bean.news.CommentItem;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.util.ToastUtil;

import java.util.Map;

/**
 * The atlas's comment was sent: it joins the comments, or is taken back from the count.
 */
class CommentSubmitListener implements RemoteCall.Callback<Boolean> {

    private final AtlasActivity activity;
    private final CommentItem comment;

    CommentSubmitListener(AtlasActivity activity, CommentItem comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onSuccess(Boolean data, Object attached) {
        if (attached instanceof Map) {
            comment.commentId = String.valueOf(((Map) attached).get("commentId"));
        }
        // The comment joins the list only after success, at the front.
        activity.comments.add(0, comment);
        ToastUtil.show(activity, "评论成功", Toast.LENGTH_SHORT);
    }

    @Override
    public void onFailure(int code, String message) {
        // Only the count is lowered, since this path adds the comment to the list only on success.
        activity.commentCount--;
        ToastUtil.show(activity, message, Toast.LENGTH_SHORT);
    }
}
