/*
 * Shared base for the comment list's row holders: it keeps the host environment passed in at
 * construction and the comment item last bound. Subclasses read the host's activity, listener and
 * mode flags, and override setItemInfo to fill their views. They must call super first so that
 * itemInfo is set before they read it.
 */
package com.teldalin.cronus.ui.comment.holder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.teldalin.dream.network.model.comment.CommentItemInfo;

import comment.CommentHolderEnv;

/**
 *
 * 评论列表基类，获取公共属性方法
 */

public class CMBaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Host environment shared by every row of one list; its activity is used here for string
     * lookup and starting activities.
     */
    protected CommentHolderEnv host;
    /**
     * Null until setItemInfo is first called; click handlers in subclasses pass it on as is, so
     * they may pass null for rows that were never bound.
     */
    protected CommentItemInfo itemInfo;

    public CMBaseViewHolder(@NonNull View itemView, CommentHolderEnv host) {
        super(itemView);
        this.host = host;
    }

    public CommentItemInfo getItemInfo() {
        return itemInfo;
    }

    /**
     * Resolves strings through the host activity rather than the item view's context.
     */
    @NonNull
    public final String getString(@StringRes int resId) {
        return host.activity.getString(resId);
    }

    @NonNull
    public final String getFormattedString(@StringRes int resId, Object... formatArgs) {
        return host.activity.getString(resId, formatArgs);
    }

    /**
     * 复位
     */
    public void reset() {
    }

    /**
     * Starts the activity from the host activity, so the intent needs no new-task flag.
     */
    public void startActivity(Intent intent) {
        host.activity.startActivity(intent);
    }

    /**
     * Subclasses override this to refresh their views, and each calls this first so that
     * this.itemInfo holds the new item before any view is filled.
     */
    public void setItemInfo(CommentItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }
}
