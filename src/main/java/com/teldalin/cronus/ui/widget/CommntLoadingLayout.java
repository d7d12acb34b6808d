/*
 * Pull-to-refresh loading layout that shows no label text and no visible indicator image. In any
 * mode other than HORIZONTAL, the constructor restyles the inherited text view and blanks its
 * labels. The overridden single-letter hooks have empty bodies.
 */
package com.teldalin.cronus.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.widget.pulltorefresh.LoadingLayout;
import com.teldalin.cronus.ui.widget.pulltorefresh.PullToRefreshBase;

public class CommntLoadingLayout extends LoadingLayout {

	private TextView textView;
	private FrameLayout innerLayout;

	public CommntLoadingLayout(Context context, PullToRefreshBase.f mode) {
		super(context, mode);
		switch (mode)
		{
		case HORIZONTAL:
			break;
		default:
			innerLayout = (FrameLayout) findViewById(R.id.fl_inner);
			textView = (TextView) innerLayout.findViewById(R.id.pull_to_refresh_text);
			// Hides b, then sets the text size in pixels from the y44 dimension, with the default
			// typeface.
			b.setVisibility(View.GONE);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.y44));
			textView.setTypeface(Typeface.DEFAULT);
			// Empty pull, refreshing and release labels leave the text view blank in every state.
			setPullLabel("");
			setRefreshingLabel("");
			setReleaseLabel("");
			break;
		}
	}

	@Override
	protected void a(Drawable drawable) {

	}

	@Override
	protected void a(float scaleOfLayout) {
	}

	@Override
	protected void a() {
	}

	@Override
	protected void b() {
	}

	@Override
	protected void c() {
	}

	@Override
	protected int getDefaultDrawableResId() {
		// A transparent color as the default drawable keeps the indicator area invisible.
		return android.R.color.transparent;
	}

	@Override
	protected void d() {
	}
}
