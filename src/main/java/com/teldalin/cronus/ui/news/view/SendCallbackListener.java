/*
 * Completes the send that CommentActivity started for a comment already placed in the list. On
 * success, the comment takes the commentId from the attached map. On failure, the comment is
 * removed from the adapter's items, the activity's commentCount drops by one, and the server's
 * message is shown.
 */
package com.teldalin.cronus.ui.news.view;

import android.widget.Toast;

import com.teldalin.cronus.bean.news.CommentItem;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.ui.news.adapter.CommentListAdapter;
import com.teldalin.cronus.util.ToastUtil;

import java.util.Map;

/**
 * The server's answer to a sent comment: it gets its id, or leaves the list and the count again.
 */
class SendCallbackListener implements RemoteCall.Callback<Boolean> {

    private final CommentActivity activity;
    private final CommentItem comment;
    private final CommentListAdapter adapter;

    SendCallbackListener(CommentActivity activity, CommentItem comment, CommentListAdapter adapter) {
        this.activity = activity;
        this.comment = comment;
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(Boolean data, Object attached) {
        // The id is set only when attached is a Map, and a Map without the key gives the string
        // "null".
        if (attached instanceof Map) {
            comment.commentId = String.valueOf(((Map) attached).get("commentId"));
        }
        ToastUtil.show(activity, "评论成功", Toast.LENGTH_SHORT);
    }

    @Override
    public void onFailure(int code, String message) {
        // These three steps take back the comment in the list, the count and the display together,
        // so that none of them is left out of step with the others.
        adapter.items.remove(comment);
        activity.commentCount--;
        adapter.notifyDataSetChanged();
        ToastUtil.show(activity, message, Toast.LENGTH_SHORT);
    }
}
