/*
 * Adapts a FrameLayout to the dream pull-to-refresh LoadingLayout interface. Each state call first
 * sets the label for that state, then runs the matching abstract hook, so a subclass only animates
 * the image. Labels are kept in fields and shown when the state changes; only setPullLabel shows
 * its text at once. The constructor calls getDefaultDrawableResId before subclass fields are set,
 * so that method must not rely on them.
 */
package com.teldalin.cronus.ui.widget.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.dream.widget.pulltorefresh.PullToRefreshBase;

/**
 * The older screens' pull-to-refresh header or footer: an image and a label in an inner frame
 * (layout pull_to_refresh_layout). PullToRefreshBase drives it through the dream LoadingLayout
 * calls, which it hands on to the hooks that its subclasses override.
 */
public abstract class LoadingLayout extends FrameLayout implements com.teldalin.dream.widget.pulltorefresh.LoadingLayout {

    protected final ImageView headerImage;
    private final ViewGroup innerLayout;
    private final TextView labelText;
    private CharSequence pullLabel;
    private CharSequence refreshingLabel;
    private CharSequence releaseLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Orientation scrollDirection) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_layout, this);
        innerLayout = (ViewGroup) findViewById(R.id.fl_inner);
        headerImage = (ImageView) innerLayout.findViewById(R.id.pull_to_refresh_image);
        labelText = (TextView) innerLayout.findViewById(R.id.pull_to_refresh_text);
        setLoadingDrawable(getResources().getDrawable(getDefaultDrawableResId(), null));
    }

    public void setPullLabel(CharSequence label) {
        pullLabel = label;
        labelText.setText(label);
    }

    public void setRefreshingLabel(CharSequence label) {
        // Only stored here; it shows when showRefreshing runs.
        refreshingLabel = label;
    }

    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }

    protected abstract int getDefaultDrawableResId();

    protected void setLoadingDrawable(Drawable drawable) {
        headerImage.setImageDrawable(drawable);
    }

    protected abstract void onPullProgress(float scaleOfLayout);

    protected abstract void onReleaseToRefresh();

    protected abstract void onRefreshing();

    protected abstract void onPullComplete();

    protected abstract void onReset();

    @Override
    public int getContentViewSize() {
        // Never 0: before layout gives the inner frame a height, this reports 1.
        return Math.max(1, innerLayout.getHeight());
    }

    @Override
    public void onPull(float scaleOfLayout) {
        onPullProgress(scaleOfLayout);
    }

    @Override
    public void reset() {
        // reset and showPullLabel set the same label but call different hooks.
        labelText.setText(pullLabel);
        onReset();
    }

    @Override
    public void showRefreshing() {
        labelText.setText(refreshingLabel);
        onRefreshing();
    }

    @Override
    public void showPullLabel() {
        labelText.setText(pullLabel);
        onPullComplete();
    }

    @Override
    public void showReleaseLabel() {
        labelText.setText(releaseLabel);
        onReleaseToRefresh();
    }

    @Override
    public void setViewHeight(int height) {
        // Needs layout params, so the view must already be in a parent; the new size applies on
        // the next layout pass.
        getLayoutParams().height = height;
        requestLayout();
    }

    @Override
    public void setViewWidth(int width) {
        getLayoutParams().width = width;
        requestLayout();
    }

    @Override
    public View getRefreshView() {
        // The whole frame, not the inner one, serves as the refresh view.
        return this;
    }
}
