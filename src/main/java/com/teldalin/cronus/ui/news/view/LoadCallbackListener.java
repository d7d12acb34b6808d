/*
 * Callback for one page of CommentActivity's comments. Both paths end the pull-to-refresh first;
 * success appends the page to adapter.items, and failure reports the message.
 */
package com.teldalin.cronus.ui.news.view;

import android.view.View;
import android.widget.Toast;

import com.teldalin.cronus.bean.news.CommentItem;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.ui.news.adapter.CommentListAdapter;
import com.teldalin.cronus.ui.widget.pulltorefresh.PullToRefreshListView;
import com.teldalin.cronus.util.ToastUtil;

import java.util.List;

/**
 * A page of comments arrived and joins the list's end. With none at all the list says so; a
 * failed first page offers a retry.
 */
class LoadCallbackListener implements RemoteCall.Callback<List<CommentItem>> {

    private final CommentActivity activity;
    private final PullToRefreshListView refreshView;
    private final CommentListAdapter adapter;

    LoadCallbackListener(CommentActivity activity, PullToRefreshListView refreshView, CommentListAdapter adapter) {
        this.activity = activity;
        this.refreshView = refreshView;
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(List<CommentItem> data, Object attached) {
        // Ends the refresh before anything else so the indicator stops whatever the result.
        refreshView.onRefreshComplete();
        adapter.items.addAll(data);
        adapter.notifyDataSetChanged();
        // Checked after the append, so this holds only when the list was empty and this page was
        // empty too.
        if (adapter.items.isEmpty()) {
            activity.loadingLayout.showErrorText("还没有评论，快来抢沙发", new View.OnClickListener() {
                // The empty-state click does nothing, so that text offers no retry.
                @Override
                public void onClick(View v) {
                }
            });
        } else if (data.isEmpty()) {
            ToastUtil.show(activity, "没有更多评论了", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onFailure(final int code, String message) {
        refreshView.onRefreshComplete();
        // When items are already shown, a failure keeps them and only shows a toast.
        if (adapter.items.isEmpty()) {
            activity.loadingLayout.showErrorText(message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.loadComments(refreshView, adapter);
                }
            });
        } else {
            ToastUtil.show(activity, message, Toast.LENGTH_SHORT);
        }
    }
}
