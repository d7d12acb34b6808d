/*
 * Builds a horizontally scrolling row of text tabs from a ViewPager adapter's page titles and
 * keeps that row in step with paging. Page events arrive through InternalPageListener. It moves
 * the indicator that the inner TabStrip draws, scrolls the row, updates the selected states, and
 * forwards every event to an optional outside listener. A tab click notifies OnTabClickListener
 * first, then switches the pager page, and that change flows back through the same listener.
 * Styling comes from XML attributes read once in the constructor and applied to each tab as it is
 * created.
 */
package com.teldalin.dream.widget.indicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teldalin.dream.widget.R;

/**
 * <pre>
 *     desc   : ViewPager的标签栏：标题取自adapter的getPageTitle，选中的标签高亮，下方的指示器随翻页滑动
 * </pre>
 */
public class TabPagerIndicator extends HorizontalScrollView {
    /**
     * indicatorWidth 的取值：与标签同宽 / 与标题文字同宽且居中
     */
    private static final int INDICATOR_WIDTH_AUTO = -1;
    private static final int INDICATOR_WIDTH_AUTO_CENTER = -2;

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private final TabStrip tabStrip;
    /**
     * A single listener instance is reused, so setViewPager can remove it from the previous pager.
     */
    private final InternalPageListener pageListener = new InternalPageListener();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabClickListener tabClickListener;

    private final int titleOffset;
    private final boolean indicatorAlwaysInCenter;
    private final boolean distributeEvenly;
    private final int tabBackground;
    private final ColorStateList tabTextColor;
    private final float tabTextSize;
    private final int tabTextHorizontalPadding;
    private final int tabTextMinWidth;

    public TabPagerIndicator(Context context) {
        this(context, null);
    }

    public TabPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabPagerIndicator);
        titleOffset = a.getDimensionPixelSize(R.styleable.TabPagerIndicator_titleOffset, (int) (24 * density));
        indicatorAlwaysInCenter = a.getBoolean(R.styleable.TabPagerIndicator_indicatorAlwaysInCenter, false);
        distributeEvenly = a.getBoolean(R.styleable.TabPagerIndicator_distributeEvenly, false);
        tabBackground = a.getResourceId(R.styleable.TabPagerIndicator_defaultTabBackground, 0);
        ColorStateList textColor = a.getColorStateList(R.styleable.TabPagerIndicator_defaultTabTextColor);
        // The fallback color list puts the selected state first; the empty state set matches every
        // other tab.
        tabTextColor = textColor != null ? textColor : new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}}, new int[]{0xFF222222, 0xFF888888});
        tabTextSize = a.getDimension(R.styleable.TabPagerIndicator_defaultTabTextSize, 16 * density);
        tabTextHorizontalPadding = a.getDimensionPixelSize(R.styleable.TabPagerIndicator_defaultTabTextHorizontalPadding, (int) (12 * density));
        tabTextMinWidth = a.getDimensionPixelSize(R.styleable.TabPagerIndicator_defaultTabTextMinWidth, 0);

        tabStrip = new TabStrip(context);
        tabStrip.thickness = a.getDimension(R.styleable.TabPagerIndicator_indicatorThickness, 3 * density);
        tabStrip.cornerRadius = a.getDimension(R.styleable.TabPagerIndicator_indicatorCornerRadius, 0);
        // getLayoutDimension maps match_parent to -1 and wrap_content to -2, so those XML values
        // select INDICATOR_WIDTH_AUTO and INDICATOR_WIDTH_AUTO_CENTER. Any other dimension is used
        // as a fixed width in px, centred under the tab.
        tabStrip.width = a.getLayoutDimension(R.styleable.TabPagerIndicator_indicatorWidth, INDICATOR_WIDTH_AUTO);
        int colorsId = a.getResourceId(R.styleable.TabPagerIndicator_indicatorColors, 0);
        // A color array resource takes precedence over the single indicatorColor.
        if (colorsId != 0) {
            tabStrip.colors = getResources().getIntArray(colorsId);
        } else {
            tabStrip.colors = new int[]{a.getColor(R.styleable.TabPagerIndicator_indicatorColor, 0xFFFFD704)};
        }
        a.recycle();

        // 平均分配时标签栏撑满宽度
        setFillViewport(distributeEvenly);
        // The strip fills the scroll view's height, so the indicator drawn at the strip's bottom
        // sits at this view's bottom edge.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 绑定ViewPager并按adapter重建标签；adapter数据变化（notifyDataSetChanged）后再调用一次即可刷新标签
     */
    public void setViewPager(ViewPager viewPager) {
        // The old pager's listener is removed so two pagers never drive the same strip.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        populateTabs();
    }

    /**
     * 翻页事件经标签栏转给这个监听
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    /**
     * 指示器颜色；多个颜色时第i个标签用colors[i % colors.length]
     */
    public void setIndicatorColors(int... colors) {
        tabStrip.colors = colors;
        tabStrip.invalidate();
    }

    public void setCurrentItem(int position) {
        // The selection follows whatever item the pager reports after the call, not the requested
        // position.
        viewPager.setCurrentItem(position);
        selectTab(viewPager.getCurrentItem());
    }

    private void populateTabs() {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter produces an empty strip.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = createTab(adapter.getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(position);
                    }
                    // The resulting page change reaches InternalPageListener, which updates the
                    // selection and the indicator.
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab);
        }
        selectTab(viewPager.getCurrentItem());
    }

    private TextView createTab(CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        // tabTextSize already holds pixels, so the px unit avoids scaling it a second time.
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tab.setTextColor(tabTextColor);
        tab.setPadding(tabTextHorizontalPadding, 0, tabTextHorizontalPadding, 0);
        tab.setMinWidth(tabTextMinWidth);
        if (tabBackground != 0) {
            tab.setBackgroundResource(tabBackground);
        }
        // With even distribution, zero width and weight 1 give every tab an equal share; because
        // setFillViewport was enabled, the shares fill the whole visible width.
        LinearLayout.LayoutParams lp = distributeEvenly
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tab.setLayoutParams(lp);
        return tab;
    }

    /**
     * 高亮选中的标签，指示器移到它下面并把它滚进可见区域
     */
    private void selectTab(final int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        // An offset of 0 places the indicator fully under this tab.
        tabStrip.onPageChanged(position, 0);
        // 标签未布局时位置还不对，布局后再滚动
        post(new Runnable() {
            @Override
            public void run() {
                scrollToTab(position, 0);
            }
        });
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        int extra = 0;
        View next = tabStrip.getChildAt(position + 1);
        if (next != null) {
            // extra is the given fraction of the distance between the two tab centres. Example:
            // tabs 100 and 140 wide at offset 0.5 give 0.5 × 240 / 2 = 60.
            extra = (int) (offset * (tab.getWidth() + next.getWidth()) / 2);
        }
        int x;
        if (indicatorAlwaysInCenter) {
            // 选中标签的中心对齐标签栏中心
            x = tab.getLeft() + tab.getWidth() / 2 + extra - getWidth() / 2;
        } else {
            // Otherwise the tab's left edge, advanced by offset times its width, is aligned to the
            // view's left edge. titleOffset is subtracted so part of the previous tab stays
            // visible, except for the first tab at rest.
            x = tab.getLeft() + (int) (offset * tab.getWidth());
            if (position > 0 || offset > 0) {
                x -= titleOffset;
            }
        }
        // HorizontalScrollView clamps x to its scroll range, so negative values from centring or
        // titleOffset scroll to 0.
        scrollTo(x, 0);
    }

    private class InternalPageListener implements ViewPager.OnPageChangeListener {
        /**
         * The scroll state is tracked so onPageSelected can tell a programmatic jump from a
         * selection made during a drag or settle.
         */
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onPageChanged(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // With no scroll in progress, for example setCurrentItem without smooth scrolling,
            // selectTab moves the indicator and scrolls the row. During a drag or settle
            // onPageScrolled already does both, so only the highlight changes here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                selectTab(position);
            } else {
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    tabStrip.getChildAt(i).setSelected(i == position);
                }
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * 放标签的横向LinearLayout，在底部画指示器
     */
    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private int[] colors;
        private float thickness;
        private float cornerRadius;
        /**
         * Holds INDICATOR_WIDTH_AUTO, INDICATOR_WIDTH_AUTO_CENTER or a fixed width in px.
         */
        private int width;
        private int selectedPosition;
        /**
         * A fraction from 0 to 1 of the way from selectedPosition towards the next tab.
         */
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this line the indicator would never be
            // drawn.
            setWillNotDraw(false);
        }

        void onPageChanged(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        /**
         * 指示器在第position个标签下的左右位置
         */
        private void indicatorBounds(int position, float[] out) {
            // The cast relies on every child being a TextView, which populateTabs guarantees.
            TextView tab = (TextView) getChildAt(position);
            float center = (tab.getLeft() + tab.getRight()) / 2f;
            float w;
            if (width == INDICATOR_WIDTH_AUTO) {
                out[0] = tab.getLeft();
                out[1] = tab.getRight();
                return;
            } else if (width == INDICATOR_WIDTH_AUTO_CENTER) {
                // Measures only the title text with the tab's own paint; padding is not included.
                w = tab.getPaint().measureText(tab.getText().toString());
            } else {
                w = width;
            }
            out[0] = center - w / 2;
            out[1] = center + w / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // After the tabs are rebuilt with fewer pages, selectedPosition can exceed the child
            // count; nothing is drawn until the next page change.
            if (getChildCount() == 0 || selectedPosition >= getChildCount() || colors == null || colors.length == 0) {
                return;
            }
            float[] bounds = new float[2];
            indicatorBounds(selectedPosition, bounds);
            int color = colors[selectedPosition % colors.length];
            // While scrolling, the bounds move linearly towards the next tab. Example: bounds 0 to
            // 100 and 120 to 260 at offset 0.25 give 30 to 140.
            if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
                float[] next = new float[2];
                indicatorBounds(selectedPosition + 1, next);
                bounds[0] += (next[0] - bounds[0]) * selectionOffset;
                bounds[1] += (next[1] - bounds[1]) * selectionOffset;
                color = blendColors(colors[(selectedPosition + 1) % colors.length], color, selectionOffset);
            }
            paint.setColor(color);
            // The indicator is drawn along the strip's bottom edge, thickness px tall.
            rect.set(bounds[0], getHeight() - thickness, bounds[1], getHeight());
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        /**
         * Mixes each 8-bit channel separately as ratio × color1 + (1 − ratio) × color2, truncated
         * to int. Ratio 0 returns color2 and ratio 1 returns color1.
         */
        private static int blendColors(int color1, int color2, float ratio) {
            float inverse = 1f - ratio;
            // The unsigned shift together with the mask extracts the top byte without sign
            // extension.
            int a = (int) (((color1 >>> 24) & 0xff) * ratio + ((color2 >>> 24) & 0xff) * inverse);
            int r = (int) (((color1 >> 16) & 0xff) * ratio + ((color2 >> 16) & 0xff) * inverse);
            int g = (int) (((color1 >> 8) & 0xff) * ratio + ((color2 >> 8) & 0xff) * inverse);
            int b = (int) ((color1 & 0xff) * ratio + (color2 & 0xff) * inverse);
            return (a << 24) | (r << 16) | (g << 8) | b;
        }
    }
}
