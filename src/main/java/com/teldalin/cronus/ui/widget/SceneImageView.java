/*
 * An ImageView that skips the normal image drawing and draws its drawable centered in the padded
 * area, rotated by an angle that setDeltaY accumulates.
 */
package com.teldalin.cronus.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SceneImageView extends ImageView {
	/**
	 * Accumulated degrees; it is never wrapped and only grows, since each added step is in 1 to
	 * 360.
	 */
	private int rotation = 0;

	public SceneImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SceneImageView(Context context) {
		super(context);
	}

	public void setDeltaY(int deltaY) {
		// Positive deltas wrap to 0..359, e.g. 370 adds 10. Zero or negative deltas become 1..360,
		// e.g. -90 adds 270, which is the same turn as -90; 0 and -360 add 360, a full turn.
		if (deltaY > 0) {
			deltaY %= 360;
		} else {
			deltaY = deltaY % 360 + 360;
		}
		rotation += deltaY;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		final Drawable drawable = getDrawable();
		if (drawable != null) {
			Rect bounds = drawable.getBounds();
			int dwidth = bounds.right - bounds.left;
			int dheight = bounds.bottom - bounds.top;

			final int paddingLeft = getPaddingLeft();
			final int paddingRight = getPaddingRight();
			final int paddingTop = getPaddingTop();
			final int paddingBottom = getPaddingBottom();

			int boundWidth = getWidth() - paddingLeft - paddingRight;
			int boundHeight = getHeight() - paddingTop - paddingBottom;
			final int saveCount = canvas.getSaveCount();
			// Moves the origin to the center of the padded box, rotates by the negated angle, then
			// shifts back by half the drawable's bounds so its center sits on that pivot; e.g. a
			// 200 by 100 bounds is drawn from (-100, -50).
			canvas.translate(paddingLeft + boundWidth / 2, paddingTop + boundHeight / 2);
			canvas.rotate(-rotation);
			canvas.translate(-dwidth / 2, -dheight / 2);
			drawable.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}
}
