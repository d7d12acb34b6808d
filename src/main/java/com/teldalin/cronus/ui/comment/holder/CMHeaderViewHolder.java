/*
 * Header row of the comment list that only takes up space. It extends RecyclerView.ViewHolder
 * directly, so it has no host or bound item.
 */
package com.teldalin.cronus.ui.comment.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 评论列表的头部，用于占位显示
 */

public class CMHeaderViewHolder extends RecyclerView.ViewHolder {
    public CMHeaderViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
