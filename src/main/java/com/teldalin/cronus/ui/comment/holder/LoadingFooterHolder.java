/*
 * List footer showing load progress through three integer states: 0 runs a frame animation with a
 * loading message, 1 shows a completed message, and 2 shows an error message that can be tapped.
 * Tapping the error switches back to loading and forwards the bound item to the env listener. The
 * constructor starts in the loading state.
 */
package com.teldalin.cronus.ui.comment.holder;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import comment.CommentHolderEnv;
import com.teldalin.cronus.R;

/**
 * 列表底部的加载状态显示
 */
public class LoadingFooterHolder extends CommentBaseHolder implements View.OnClickListener {
    private final ImageView loadingImage;
    private final TextView loadingText;
    //记录前一次的状态
    private int loadState;
    public LoadingFooterHolder(@NonNull View itemView, CommentHolderEnv holderEnv) {
        super(itemView, holderEnv);
        loadingImage = (ImageView) itemView.findViewById(R.id.loading_image);
        loadingText = (TextView) itemView.findViewById(R.id.loading_text);
        showLoading();
    }

    /**
     * loading_image's drawable is cast to AnimationDrawable and started, so it must be one. The
     * click listener is removed so the loading text cannot be tapped.
     */
    private void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        AnimationDrawable drawable = (AnimationDrawable) loadingImage.getDrawable();
        drawable.start();
        loadingText.setText(R.string.footer_loading_alert);
        loadingText.setOnClickListener(null);
    }

    /**
     * Values other than 0, 1 and 2 only update loadState and leave the views as they are.
     */
    public void setState(int state) {
        loadState = state;
        switch (state) {
            case 2:
                loadingImage.setVisibility(View.GONE);
                ((AnimationDrawable)loadingImage.getDrawable()).stop();
                loadingText.setText(R.string.footer_load_error);
                loadingText.setOnClickListener(this);
                break;
            case 1:
                loadingImage.setVisibility(View.GONE);
                ((AnimationDrawable)loadingImage.getDrawable()).stop();
                loadingText.setText(R.string.footer_load_completed);
                loadingText.setOnClickListener(null);
                break;
            case 0:
                showLoading();
                break;
        }
    }

    /**
     * Reached only from state 2, the one place this listener is attached to the text.
     */
    @Override
    public void onClick(View v) {
        showLoading();
        if(holderEnv.listener != null) {
            holderEnv.listener.onCommentClicked(comment,false);
        }
    }
}
