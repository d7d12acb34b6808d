/*
 * List-end footer that shows a loading, completed or failed state. setStatus switches the spinner
 * animation and the text. Only the failed state makes the text tappable; tapping it shows loading
 * again and asks the fragment, or failing that the activity, to reload through NewsCallback with
 * false.
 */
package com.teldalin.cronus.ui.feed.style;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.feed.info.FeedContext;
import com.teldalin.dream.network.model.news.NewsItemInfo;

import app.callback2.NewsCallback;

public class FooterViewHolder extends BaseViewHolder {
    private final ImageView loadingImage;
    private final TextView loadingText;
    private FooterStatus status;

    public FooterViewHolder(View view, FeedContext context) {
        super(view, context);
        loadingImage = (ImageView) view.findViewById(R.id.loading_image);
        loadingText = (TextView) view.findViewById(R.id.loading_text);
        // Card clicks are removed, so retry is reached only through the text listener set for
        // ERROR.
        view.setOnClickListener(null);
    }

    private void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) loadingImage.getDrawable()).start();
        loadingText.setText(R.string.footer_loading_alert);
        loadingText.setOnClickListener(null);
    }

    @Override
    public void bind(NewsItemInfo news) {
        super.bind(news);
    }

    public void setStatus(FooterStatus status) {
        this.status = status;
        // Any exception, including one from a null status or from a drawable that is not an
        // AnimationDrawable, is printed and not rethrown; the status field has already been set by
        // then.
        try {
            switch (status) {
                case LOADING: {
                    showLoading();
                    break;
                }
                case COMPLETED: {
                    loadingImage.setVisibility(View.GONE);
                    ((AnimationDrawable) loadingImage.getDrawable()).stop();
                    loadingText.setText(R.string.footer_load_completed);
                    loadingText.setOnClickListener(null);
                    break;
                }
                case ERROR: {
                    loadingImage.setVisibility(View.GONE);
                    ((AnimationDrawable) loadingImage.getDrawable()).stop();
                    loadingText.setText(R.string.footer_load_error);
                    loadingText.setOnClickListener(this);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        showLoading();
        // The fragment is checked first; if neither host implements NewsCallback, only the loading
        // state is shown.
        if (context.fragment instanceof NewsCallback) {
            ((NewsCallback) context.fragment).onReloadRequested(false);
        } else if (context.activity instanceof NewsCallback) {
            ((NewsCallback) context.activity).onReloadRequested(false);
        }
    }

    public enum FooterStatus {
        LOADING, COMPLETED, ERROR
    }
}
