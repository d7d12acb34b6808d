/*
 * Callback for pages of AtlasCommentListActivity's comments that updates the activity's shared
 * fields: loadingMore is cleared on both paths, commentCount comes from the attached map's
 * totalCount, and allLoaded is set once a page is shorter than CommentParam.PAGE_SIZE.
 */
package com.teldalin.cronus.ui.news.view;

import android.view.View;
import android.widget.Toast;

import com.teldalin.cronus.bean.news.CommentItem;
import com.teldalin.cronus.bean.news.CommentParam;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.util.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * A page of the atlas's comments arrived: the first one brings the title (or the "no comments"
 * footer), a short page the end footer.
 */
class LoadCommentsListener implements RemoteCall.Callback<List<CommentItem>> {

    private final AtlasCommentListActivity activity;

    LoadCommentsListener(AtlasCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<CommentItem> data, Object attached) {
        activity.loadingLayout.hideLoading();
        activity.loadingMore = false;
        if (attached instanceof Map) {
            // String.valueOf lets totalCount arrive as either a number or a numeric string before
            // it is parsed.
            activity.commentCount = Integer.parseInt(String.valueOf(((Map) attached).get("totalCount")));
        }
        // Decided before the append: true only while nothing has been loaded yet.
        boolean first = activity.adapter.items.isEmpty();
        if (first && data.isEmpty()) {
            activity.commentList.addFooterView(activity.noCommentView);
        } else if (first) {
            activity.commentList.addHeaderView(activity.headerView);
        }
        activity.adapter.items.addAll(data);
        // A short page ends the list: with a page size of 20, a page of 7 sets allLoaded, while a
        // full page of 20 leaves more to fetch.
        if (data.size() < CommentParam.PAGE_SIZE) {
            activity.allLoaded = true;
            // The end footer appears only when something is listed; an empty first page has
            // already received noCommentView.
            if (!activity.adapter.items.isEmpty()) {
                activity.commentList.addFooterView(activity.endFooter);
            }
        }
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(int code, String message) {
        activity.loadingMore = false;
        if (activity.adapter.items.isEmpty()) {
            activity.loadingLayout.showErrorText(message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry shows the loading state again before it reloads.
                    activity.loadingLayout.showLoading();
                    activity.loadComments();
                }
            });
        } else {
            ToastUtil.show(activity, message, Toast.LENGTH_SHORT);
        }
    }
}
