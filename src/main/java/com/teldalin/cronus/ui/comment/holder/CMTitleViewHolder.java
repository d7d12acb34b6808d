/*
 * Section title row of the comment list. It shows the bound item's content field as the heading,
 * and it has no click handling.
 */
package com.teldalin.cronus.ui.comment.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.dream.network.model.comment.CommentItemInfo;

import comment.CommentHolderEnv;

/**
 * 评论列表的标题
 */

public class CMTitleViewHolder extends CMBaseViewHolder {
    private final TextView titleText;

    public CMTitleViewHolder(@NonNull View itemView, CommentHolderEnv host) {
        super(itemView, host);
        titleText = (TextView) itemView.findViewById(R.id.comment_title_text);
    }

    @Override
    public void setItemInfo(CommentItemInfo itemInfo) {
        // The super call must come first because the text is read from this.itemInfo, which it
        // sets.
        super.setItemInfo(itemInfo);
        titleText.setText(this.itemInfo.content);
    }
}
