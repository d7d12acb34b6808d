/*
 * Supplies the header view for a pull-to-refresh container: it inflates a layout holding an
 * animated image, a status label and a last-updated label, and switches the status text between
 * pull, release and refreshing strings as its state methods are called. The container resizes it
 * through setViewHeight or setViewWidth and measures it with getContentViewSize, with mode
 * choosing the axis. The loading animation runs from showRefreshing until the next reset.
 */
package com.teldalin.dream.widget.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.dream.widget.R;

public class FeedRefreshLayout extends FrameLayout implements LoadingLayout {

	protected final ImageView loadingImage;
	protected final ViewGroup contentLayout;
	protected final PullToRefreshBase.Mode mode;
	private final TextView statusText;
	private final TextView lastUpdatedText;

	private CharSequence pullLabel;
	private CharSequence refreshingLabel;
	private CharSequence releaseLabel;
	

	
	public FeedRefreshLayout(Context context, PullToRefreshBase.Mode mode) {
		super(context);
		this.mode = mode;
		LayoutInflater.from(context).inflate(R.layout.refresh_loading_layout, this);
		contentLayout = (ViewGroup) findViewById(R.id.refresh_layout);

		loadingImage = (ImageView) contentLayout.findViewById(R.id.refresh_image);
		statusText = (TextView) contentLayout.findViewById(R.id.refresh_text);
		lastUpdatedText = (TextView) contentLayout.findViewById(R.id.refresh_time);

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
		// Pins the content to the bottom in vertical mode and to the right otherwise, so it stays
		// at that edge as this view's height or width is changed.
		lp.gravity = mode == PullToRefreshBase.Mode.VERTICAL ? Gravity.BOTTOM : Gravity.RIGHT;

		pullLabel = context.getString(R.string.refresh_pull_label);
		refreshingLabel = context.getString(R.string.refresh_refreshing_label);
		releaseLabel = context.getString(R.string.refresh_release_label);

		loadingImage.setImageResource(R.drawable.refresh_loading_anim);

		// Must come last, since it needs the labels and the animation drawable already set.
		reset();
	}

	@Override
	public int getContentViewSize() {
		switch (mode) {
			case HORIZONTAL:
				return contentLayout.getWidth();
			case VERTICAL:
			default:
				// Returns at least 1 while the height is still 0, as before the first layout pass;
				// the horizontal width gets no such floor.
				return contentLayout.getHeight() == 0 ? 1 : contentLayout.getHeight();
		}
	}

	@Override
	public void onPull(float scaleOfLayout) {
	}

	@Override
	public void reset() {
		// The cast below requires the drawable set in the constructor to be an AnimationDrawable,
		// or it throws ClassCastException.
		setLabelText(statusText, pullLabel);
		((AnimationDrawable) loadingImage.getDrawable()).stop();
	}

	@Override
	public void showRefreshing() {
		setLabelText(statusText, refreshingLabel);
		((AnimationDrawable) loadingImage.getDrawable()).start();
		// The last-updated label shows when refreshing began.
		String date = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
		setLabelText(lastUpdatedText, date);
	}

	@Override
	public void showPullLabel() {
		setLabelText(statusText, pullLabel);
	}

	@Override
	public void showReleaseLabel() {
		setLabelText(statusText, releaseLabel);
	}

	@Override
	public void setViewHeight(int height) {
		// Needs layout params, which a view only has once added to a parent.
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
		return this;
	}

	private void setLabelText(TextView view, CharSequence label) {
		// Skips a label the inflated layout lacks, and shows a hidden one again.
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			view.setText(label);
		}
	}
}
