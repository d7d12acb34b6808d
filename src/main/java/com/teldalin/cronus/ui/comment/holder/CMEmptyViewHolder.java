/*
 * Placeholder row shown when a comment list has nothing to show. The host's listType picks which
 * of two empty views appears: 0 shows the icon, and any other value shows the reply-empty view.
 * Tapping anywhere on the row forwards the bound item to the host listener as a comment click.
 */
package com.teldalin.cronus.ui.comment.holder;

import android.support.annotation.NonNull;
import android.view.View;

import com.teldalin.cronus.R;
import com.teldalin.dream.network.model.comment.CommentItemInfo;

import comment.CommentHolderEnv;

/**
 * 评论列表中的占位图
 */

public class CMEmptyViewHolder extends CMBaseViewHolder implements View.OnClickListener {
    private final View emptyIcon;
    private final View emptyView;

    public CMEmptyViewHolder(@NonNull View itemView, CommentHolderEnv commentConfig) {
        super(itemView, commentConfig);
        emptyIcon = itemView.findViewById(R.id.comment_empty_icon);
        emptyView = itemView.findViewById(R.id.comment_reply_empty);
        // The whole row is the touch target, so the listener is set once here and is not reset
        // when the row is bound again.
        itemView.setOnClickListener(this);
    }

    @Override
    public void setItemInfo(CommentItemInfo itemInfo) {
        super.setItemInfo(itemInfo);
        // Both views are set on every bind because a recycled holder may still carry the
        // visibility from a list of the other type.
        if (host.listType == 0) {
            emptyIcon.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyIcon.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The listener is optional; without one, the tap is ignored.
        if (host.listener != null) {
            host.listener.onCommentClicked(itemInfo, false);
        }
    }
}
