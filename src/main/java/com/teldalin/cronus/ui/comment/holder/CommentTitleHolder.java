/*
 * Row that shows a section title: setComment stores the item and puts its content field into the
 * title text, so title rows reuse CommentItemInfo with content as the label.
 */
package com.teldalin.cronus.ui.comment.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import comment.CommentHolderEnv;
import com.teldalin.cronus.R;
import com.teldalin.dream.network.model.comment.CommentItemInfo;

public class CommentTitleHolder extends CommentBaseHolder {
    private final TextView titleText;
    public CommentTitleHolder(@NonNull View itemView, CommentHolderEnv holderEnv) {
        super(itemView, holderEnv);
        titleText = (TextView) itemView.findViewById(R.id.comment_title_text);
    }

    @Override
    public void setComment(CommentItemInfo comment) {
        super.setComment(comment);
        titleText.setText(this.comment.content);
    }

}
