/*
 * Tappable footer row that switches between a prompt with an icon and an end-of-list message. Any
 * tap on the row, in either state, is forwarded to the env listener with the bound item.
 */
package com.teldalin.cronus.ui.comment.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import comment.CommentHolderEnv;
import com.teldalin.cronus.R;

import app.util.TextUtils2;

public class LoaderFooterHolder extends CommentBaseHolder implements View.OnClickListener {
    private final TextView loaderText;
    private final View loaderIcon;
    public LoaderFooterHolder(@NonNull View itemView, CommentHolderEnv holderEnv) {
        super(itemView, holderEnv);
        loaderText = (TextView) itemView.findViewById(R.id.loader_text);
        loaderIcon = itemView.findViewById(R.id.loader_icon);
        // The prompt is set at construction, so a new footer starts in the not-ended state.
        TextUtils2.setText(loaderText,getString(R.string.comment_hot_text));
        itemView.setOnClickListener(this);
    }

    public void setEndState(boolean isEnd) {
        if (isEnd) {
            // The end state shows a fixed message and hides the icon; passing false brings back
            // the prompt and the icon.
            loaderText.setText("喵，没有了~");
            loaderIcon.setVisibility(View.GONE);
        } else {
            TextUtils2.setText(loaderText,getString(R.string.comment_hot_text));
            loaderIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if(holderEnv.listener != null) {
            holderEnv.listener.onCommentClicked(comment,false);
        }
    }


}
