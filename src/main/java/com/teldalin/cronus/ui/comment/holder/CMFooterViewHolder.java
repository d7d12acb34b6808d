/*
 * Footer row for paging more comments: a spinner image with a status text that moves between
 * loading, completed and failed. The adapter drives it through setLoadState. Only the failed state
 * makes the text clickable, and a tap there goes back to loading and asks the host listener to
 * load again through onCommentClicked. The loading image's drawable must be an AnimationDrawable,
 * because every state casts it to start or stop the animation.
 */
package com.teldalin.cronus.ui.comment.holder;

import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.cronus.R;

import comment.CommentHolderEnv;

/**
 * 评论列表中的加载更多
 */

public class CMFooterViewHolder extends CMBaseViewHolder implements View.OnClickListener {
    private final TextView loadingText;
    private final ImageView loadingImage;
    private int loadState;

    public CMFooterViewHolder(@NonNull View itemView, CommentHolderEnv host) {
        super(itemView, host);
        loadingImage = (ImageView) itemView.findViewById(R.id.loading_image);
        loadingText = (TextView) itemView.findViewById(R.id.loading_text);
        // A new footer starts in the loading state, so a freshly created footer shows the spinner
        // before any state is set.
        showLoading();
    }

    private void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable)loadingImage.getDrawable()).start();
        loadingText.setText(R.string.footer_loading_alert);
        // Clears any retry listener left from a failed state, so taps during loading do nothing.
        loadingText.setOnClickListener(null);
    }

    /**
     * Values other than 0, 1 and 2 are stored but leave the views as they are.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // 0: 加载中, 1: 加载完成, 2: 加载失败
        switch (loadState) {
            case 1:
                loadingImage.setVisibility(View.GONE);
                ((AnimationDrawable)loadingImage.getDrawable()).stop();
                loadingText.setText(R.string.footer_load_completed);
                loadingText.setOnClickListener(null);
                break;
            case 0:
                showLoading();
                break;
            case 2:
                loadingImage.setVisibility(View.GONE);
                ((AnimationDrawable)loadingImage.getDrawable()).stop();
                loadingText.setText(R.string.footer_load_error);
                // Only the error text is tappable, and the tap goes to onClick below to retry.
                loadingText.setOnClickListener(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Switches back to the spinner before notifying, so the user sees the retry start even if
        // the listener is missing.
        showLoading();
        if (host.listener != null) {
            host.listener.onCommentClicked(itemInfo, false);
        }
    }
}
