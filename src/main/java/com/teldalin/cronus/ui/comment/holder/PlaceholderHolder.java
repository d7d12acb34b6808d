/*
 * Plain holder wrapping a view, with no binding, env or click handling, and not a
 * CommentBaseHolder.
 */
package com.teldalin.cronus.ui.comment.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class PlaceholderHolder extends RecyclerView.ViewHolder {
    public PlaceholderHolder(@NonNull View itemView) {
        super(itemView);
    }
}
