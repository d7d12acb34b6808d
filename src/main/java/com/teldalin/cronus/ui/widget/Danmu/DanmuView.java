/*
 * Moves comments by hand instead of with animators. shoot adds a TextView just past the right edge
 * and stores its per-step distance in its tag. The view itself, as a Runnable, moves every child
 * by that distance each STEP ms. The loop starts when the first child is added and stops when no
 * child is left or clear runs.
 */
package com.teldalin.cronus.ui.widget.Danmu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The barrage layer over a news page: each comment flies once from the right edge to the left
 * on one of a few lines, moved a step every STEP ms.
 */
public class DanmuView extends FrameLayout implements Runnable {

    static final int LINES = 4;
    static final long STEP = 40;

    public DanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts one comment across the view on the given line (0 at the top); it leaves the view
     * after durationMillis.
     */
    void shoot(CharSequence text, int line, long durationMillis) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setSingleLine(true);
        item.setTextColor(Color.WHITE);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setBackgroundColor(0x66000000);
        int lineHeight = (int) (28 * getResources().getDisplayMetrics().density);
        item.setPadding(lineHeight / 3, 0, lineHeight / 3, 0);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, lineHeight);
        params.topMargin = (line % LINES) * lineHeight * 3 / 2;
        // Measured before it is added, so its width is known for the step size.
        item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        item.setTranslationX(getWidth());
        // the distance to fly, split into the steps of its duration
        item.setTag((getWidth() + item.getMeasuredWidth()) * STEP / (float) durationMillis);
        // For a 1000px view, a 200px comment and 7000 ms, the step is 1200 * 40 / 7000 ≈ 6.86px,
        // which is about 175 steps.
        addView(item, params);
        // Only the first child starts the loop; later children join the one already running.
        if (getChildCount() == 1) {
            postDelayed(this, STEP);
        }
    }

    /**
     * One step of every comment; those that have left the view are taken off.
     */
    @Override
    public void run() {
        // Runs backwards, so removing a child does not shift the children still to visit.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View item = getChildAt(i);
            item.setTranslationX(item.getTranslationX() - (Float) item.getTag());
            if (item.getTranslationX() <= -item.getMeasuredWidth()) {
                removeViewAt(i);
            }
        }
        if (getChildCount() > 0) {
            postDelayed(this, STEP);
        }
    }

    /**
     * Takes every comment off the view at once.
     */
    void clear() {
        removeCallbacks(this);
        removeAllViews();
    }
}
