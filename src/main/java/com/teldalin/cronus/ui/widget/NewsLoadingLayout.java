/*
 * A loading and error placeholder: a logo playing a frame animation above a prompt text. Its
 * children are bound in onFinishInflate, so it must be inflated from XML containing those ids, and
 * the logo's drawable must be an AnimationDrawable. The error methods stop the animation, show an
 * error image and make the logo a one-shot retry button. showLoading restores the animated state
 * and makes the layout visible again.
 */
package com.teldalin.cronus.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalin.cronus.R;

public class NewsLoadingLayout extends LinearLayout {

    /**
     * Null until onFinishInflate; the public methods need them bound.
     */
    ImageView loadingLogo;
    AnimationDrawable loadingAnim;
    TextView promptText;

    public NewsLoadingLayout(Context context) {
        super(context);
    }

    public NewsLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startLoading() {
        loadingAnim.start();
    }

    public void stopLoading() {
        loadingAnim.stop();
        // Clears any retry click left by an error state.
        loadingLogo.setOnClickListener(null);
        setVisibility(View.INVISIBLE);
    }

    /** Shows the layout again with the spinning logo and the loading prompt, after an error too. */
    public void showLoading() {
        // The error methods replaced the drawable, so the animation is put back first.
        loadingLogo.setImageDrawable(loadingAnim);
        promptText.setText(R.string.detail_loading);
        setVisibility(View.VISIBLE);
        startLoading();
    }

    public void hideLoading() {
        stopLoading();
    }

    public void showErrorText(String text, final View.OnClickListener listener) {
        loadingAnim.stop();
        loadingLogo.setImageResource(R.mipmap.detail_loading_error);
        promptText.setText(text);

        // One-shot retry: the click listener is removed before calling back, so repeated taps
        // trigger one retry. listener must be non-null.
        loadingLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setOnClickListener(null);
                listener.onClick(v);
            }
        });
    }

    public void showErrorRes(int id, final View.OnClickListener listener) {
        loadingAnim.stop();
        loadingLogo.setImageResource(R.mipmap.detail_loading_error);
        promptText.setText(id);

        loadingLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setOnClickListener(null);
                listener.onClick(v);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        loadingLogo = (ImageView) findViewById(R.id.img_detail_loading_logo);
        // The cast requires the layout to give the logo an AnimationDrawable.
        loadingAnim = (AnimationDrawable) loadingLogo.getDrawable();
        promptText = (TextView) findViewById(R.id.prompt);
        promptText.setText(getResources().getString(R.string.detail_loading));
    }
}
