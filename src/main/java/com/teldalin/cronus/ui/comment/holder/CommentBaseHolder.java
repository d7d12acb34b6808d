/*
 * Base RecyclerView holder for the comment list rows, keeping the bound CommentItemInfo and the
 * CommentHolderEnv whose activity supplies strings and starts intents. Subclasses override
 * setComment and call super first, so comment is already set when they bind their views.
 */
package com.teldalin.cronus.ui.comment.holder;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import comment.CommentHolderEnv;
import com.teldalin.dream.network.model.comment.CommentItemInfo;

/**
 * 根据列表不同传入对应单个评论对象数据
 */
public class CommentBaseHolder extends RecyclerView.ViewHolder {

    /**
     * Null until setComment is first called, and replaced on every rebind of a recycled holder.
     */
    protected CommentItemInfo comment;
    protected CommentHolderEnv holderEnv;

    public CommentBaseHolder(@NonNull View itemView, CommentHolderEnv holderEnv) {
        super(itemView);
        this.holderEnv = holderEnv;
    }

    public CommentItemInfo getComment() {
        return comment;
    }

    @NonNull
    public final String getString(@StringRes int resId) {
        // Resolves through holderEnv.activity, so the env passed to the constructor must carry a
        // non-null activity before any string lookup.
        return holderEnv.activity.getString(resId);
    }

    @NonNull
    public final String getFormattedString(@StringRes int resId, Object... formatArgs) {
        return holderEnv.activity.getString(resId, formatArgs);
    }

    public void startIntent(Intent intent) {
        holderEnv.activity.startActivity(intent);
    }

    public void onReset() {
    }

    public void setComment(CommentItemInfo comment) {
        this.comment = comment;
    }
}
