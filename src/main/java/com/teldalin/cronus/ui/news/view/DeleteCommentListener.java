/*
 * Callback for a delete-comment request that only shows a toast, a fixed text on success and the
 * server's message on failure; it leaves the list alone.
 */
package com.teldalin.cronus.ui.news.view;

import android.content.Context;
import android.widget.Toast;

import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.util.ToastUtil;

/**
 * The server's answer to deleting one's comment, which the list has already dropped.
 */
class DeleteCommentListener implements RemoteCall.Callback<Boolean> {

    private final Context context;

    DeleteCommentListener(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(Boolean data, Object attached) {
        // The Boolean result is not inspected, so any successful response shows the deleted text.
        ToastUtil.show(context, "评论已删除", Toast.LENGTH_SHORT);
    }

    @Override
    public void onFailure(int code, String message) {
        ToastUtil.show(context, message, Toast.LENGTH_SHORT);
    }
}
