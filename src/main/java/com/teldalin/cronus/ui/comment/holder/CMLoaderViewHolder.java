/*
 * Row that leads to the hot-comments view; it shows a label with an icon, or a fixed message once
 * nothing more is left. Tapping it forwards the bound item to the host listener as a comment
 * click, including when it is in the empty state.
 */
package com.teldalin.cronus.ui.comment.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.teldalin.cronus.R;

import app.util.TextUtils2;
import comment.CommentHolderEnv;

public class CMLoaderViewHolder extends CMBaseViewHolder implements View.OnClickListener {
    private final TextView loaderText;
    private final View loaderIcon;
    public CMLoaderViewHolder(@NonNull View itemView, CommentHolderEnv host) {
        super(itemView, host);
        loaderText = (TextView) itemView.findViewById(R.id.loader_text);
        loaderIcon = itemView.findViewById(R.id.loader_icon);
        // The label is set at construction, so a holder that never receives setEmptyState still
        // shows it.
        TextUtils2.setText(loaderText, getString(R.string.comment_hot_text));
        itemView.setOnClickListener(this);
    }

    /**
     * Both states set the text and the icon, so a recycled holder can switch either way without
     * keeping the other state's views.
     */
    public void setEmptyState(boolean empty) {
        if (empty) {
            loaderText.setText("喵，没有了~");
            loaderIcon.setVisibility(View.GONE);
        } else {
            TextUtils2.setText(loaderText, getString(R.string.comment_hot_text));
            loaderIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The listener is optional; without one, the tap does nothing.
        if (host.listener != null) {
            host.listener.onCommentClicked(itemInfo, false);
        }
    }
}
