/*
 * A ListView that, whenever overScrollBy receives a positive vertical delta, replaces the vertical
 * over-scroll limit with the y400 dimension, so the list can overshoot by that distance in that
 * direction; all other moves keep the limit the platform passes in.
 */
package com.teldalin.cronus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.teldalin.cronus.R;

public class OverScrollByListView extends ListView {

	public OverScrollByListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OverScrollByListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OverScrollByListView(Context context) {
		super(context);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

		if (deltaY > 0) {
			// The dimension is read on each positive-delta call and cast to int, which drops any
			// fractional pixel.
			int y40 = (int) getResources().getDimension(R.dimen.y400);
			return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
					maxOverScrollX, y40, isTouchEvent);
		}

		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}
}
