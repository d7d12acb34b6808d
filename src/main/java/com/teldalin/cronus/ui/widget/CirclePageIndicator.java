/*
 * Draws a centred row of page dots for a bound ViewPager and redraws whenever the pager reports a
 * scroll or a selection. setViewPager registers this view as the pager's page-change listener. The
 * callbacks store the page index in currentPage and invalidate the view. onDraw then reads the
 * adapter count, clamps currentPage and lays out one dot per page. Sizes come from dimension
 * resources, which are read once at construction.
 */
package com.teldalin.cronus.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.teldalin.cronus.R;
import com.dodola.rocoo.Hack;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Draws circles (one for each view). The current view position is filled and
 * others are only stroked.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * These paints are configured by initPaints, which every constructor calls, so the radius and
     * stroke width exist before the first draw.
     */
    private final Paint  strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint  fillPaint   = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels, taken from R.dimen.x10. It is also the spacing unit, since dot centres
     * are 4 × radius apart.
     */
    private       float  radius;
    private       ViewPager      viewPager;
    /**
     * Index of the highlighted dot. It may hold an out-of-range value until onDraw clamps it.
     */
    private       int    currentPage = 0;

    public CirclePageIndicator(Context context) {
        super(context);
        initPaints();
        // Rocoo hotfix class reference
        Class<Hack> hackClass = Hack.class;
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        Class<Hack> hackClass = Hack.class;
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
        Class<Hack> hackClass = Hack.class;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
        Class<Hack> hackClass = Hack.class;
    }

    private void initPaints() {
        Resources resources = getResources();

        radius = resources.getDimension(R.dimen.x10);
        float strokeWidth = resources.getDimension(R.dimen.dp1);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFCCCCCC);
        strokePaint.setStrokeWidth(strokeWidth);

        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(0xFFFFCC33);
        fillPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewPager == null) {
            return;
        }

        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }

        // Clamp into [0, count − 1]: for example, 5 with a count of 3 becomes 2, so exactly one
        // dot is filled.
        if (currentPage < 0) {
            currentPage = 0;
        } else if (currentPage >= count) {
            currentPage = count - 1;
        }

        float distance = 2 * radius;

        // Centres step by 2 × distance, which is 4 × radius. This expression therefore reduces to
        // width/2 − 2 × radius × (count − 1). For example, width 200, radius 10 and count 3 give
        // 60, then 100 and 140, centred on 100.
        float cx = (getWidth() - (count - 1) * distance) / 2 - radius * (count - 1);
        float cy = getHeight() / 2.0f;

        float circleRadius = radius;
        // circleRadius is never passed to drawCircle. It differs from radius only when the stroke
        // width is positive, and the loop uses that difference as the condition for drawing
        // outlines.
        if (strokePaint.getStrokeWidth() > 0) {
            circleRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }

        for (int i = 0; i < count; i++) {

            // Stroke the other pages only when a stroke width is set
            if (circleRadius != radius && currentPage != i) {
                canvas.drawCircle(cx, cy, radius, strokePaint);
            }

            // The current page gets only the filled circle, not the grey outline.
            if (currentPage == i) {
                canvas.drawCircle(cx, cy, radius, fillPaint);
            }

            cx += distance + distance;
        }
    }

    public void setViewPager(ViewPager view) {
        //remove listeners if already bound
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }

        viewPager = view;
        //bind myself to new viewPager
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }

        // Redraw so the dots appear, or disappear when view is null, because onDraw returns early
        // without a pager.
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager passes the page at the left of the visible area. Dragging back toward the
        // previous page therefore moves the highlight at once, while dragging forward moves it
        // only when the next page reaches the left edge.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // The NBS enter and exit calls bracket the state update and redraw.
        NBSEventTraceEngine.onPageSelectedEnter(position, this);
        currentPage = position;
        invalidate();
        NBSEventTraceEngine.onPageSelectedExit();
    }
}
