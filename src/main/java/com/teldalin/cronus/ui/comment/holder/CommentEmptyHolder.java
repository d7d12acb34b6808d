/*
 * Row shown when a comment list has nothing to display. On bind it picks one of two empty views
 * from holderEnv.listType, and a tap anywhere on the row forwards the bound item to the env
 * listener.
 */
package com.teldalin.cronus.ui.comment.holder;

import android.view.View;

import androidx.annotation.NonNull;

import comment.CommentHolderEnv;
import com.teldalin.cronus.R;
import com.teldalin.dream.network.model.comment.CommentItemInfo;

public class CommentEmptyHolder extends CommentBaseHolder implements View.OnClickListener {
    private final View emptyIcon;
    private final View replyEmpty;
    public CommentEmptyHolder(@NonNull View itemView, CommentHolderEnv holderEnv) {
        super(itemView, holderEnv);
        emptyIcon = itemView.findViewById(R.id.comment_empty_icon);
        replyEmpty = itemView.findViewById(R.id.comment_reply_empty);
        itemView.setOnClickListener(this);
    }

    @Override
    public void setComment(CommentItemInfo comment) {
        super.setComment(comment);
        // Only listType 0 shows the icon; any other value shows the reply-empty view instead. Both
        // visibilities are set on every bind so a recycled row never shows both.
        if (holderEnv.listType == 0) {
            emptyIcon.setVisibility(View.VISIBLE);
            replyEmpty.setVisibility(View.GONE);
        } else {
            emptyIcon.setVisibility(View.GONE);
            replyEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (holderEnv.listener != null) {
            holderEnv.listener.onCommentClicked(comment, false);
        }
    }

}
