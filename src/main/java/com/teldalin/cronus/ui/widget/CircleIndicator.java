/*
 * Draws one circle per page of the bound ViewPager's adapter, filled for the current page and
 * outlined for the rest, in a row centred in the view. setViewPager registers the view as a page
 * listener, and page callbacks store the position and redraw.
 */
package com.teldalin.cronus.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.teldalin.dream.utils.R;

public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {
    /**
     * Outline for the pages that are not current, in light grey; fillPaint draws the current page
     * solid.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;
    private float radius;
    private int currentPage = 0;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CircleIndicator(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initPaints();
    }

    private void initPaints() {
        Resources resources = getResources();
        radius = resources.getDimension(R.dimen.d10);
        float strokeWidth = resources.getDimension(R.dimen.d3);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFCCCCCC);
        strokePaint.setStrokeWidth(strokeWidth);

        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(0xFFFFCC33);
        fillPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) {
            return;
        }

        // The bound pager must have an adapter set before the view is drawn.
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }

        // Clamps a position that is out of range, so with 3 pages a stored position of 5 draws
        // page 2.
        if (currentPage < 0) {
            currentPage = 0;
        } else if (currentPage >= count) {
            currentPage = count - 1;
        }

        float distance = 2 * radius;
        // Centres the row of circles, which are 4 radii apart. For radius 10, 3 pages and width
        // 200, startX is (200-40)/2-20 = 60, giving centres at 60, 100 and 140.
        float startX = (getWidth() - (count - 1) * distance) / 2 - radius * (count - 1);
        float middleY = (float) getHeight() / 2;
        float r = radius;
        if (strokePaint.getStrokeWidth() > 0) {
            r -= strokePaint.getStrokeWidth() / 2;
        }

        for (int i = 0; i < count; i++) {
            // r differs from radius only when the stroke width is positive, so outlines are
            // skipped for a zero stroke.
            if (r != radius && currentPage != i) {
                canvas.drawCircle(startX, middleY, radius, strokePaint);
            }
            if (currentPage == i) {
                canvas.drawCircle(startX, middleY, radius, fillPaint);
            }

            startX += distance + distance;
        }
    }

    public void setViewPager(ViewPager vp) {
        // Unregisters from the old pager so that its page changes no longer move this indicator;
        // passing null just detaches it.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = vp;

        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }
        invalidate();
    }
}
