/*
 * FrameLayout that takes over an activity's window content and lets it be dragged off screen from
 * an enabled edge. A DOWN within edgeSize of an enabled edge sets trackingEdge, which gates
 * interception and drives every ViewDragHelper callback. The callbacks clamp the content to one
 * direction, turn its offset into scrollPercent for the edge shadow, and on release settle it
 * either fully off screen or back at 0. The activity finishes as soon as the content has moved a
 * full width or height. No gesture is handled until attachToActivity has set contentView.
 */
package com.teldalin.dream.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.teldalin.dream.widget.R;

/**
 * <pre>
 *     desc   : 滑动返回：从屏幕边缘拖动页面，拖过一定距离后松手即关闭页面
 * </pre>
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * 与attr edge_flag的取值一致
     */
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;
    public static final int EDGE_BOTTOM = ViewDragHelper.EDGE_BOTTOM;

    /**
     * 拖过页面的这一比例后松手即关闭
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View contentView;
    private boolean enable = true;
    /**
     * Bit mask of the enabled edges, read from edge_flag; defaults to EDGE_LEFT.
     */
    private int edgeFlag;
    private int edgeSize;
    /**
     * Edges hit by this gesture's DOWN, already masked by edgeFlag; 0 means the gesture is
     * ignored. A corner touch can set two bits, in which case the shadow and release checks prefer
     * left, then right, then bottom.
     */
    private int trackingEdge;
    /**
     * How far the content has moved, as a fraction of its width, or of its height for the bottom
     * edge, from 0 to 1.
     */
    private float scrollPercent;
    private Drawable shadowLeft, shadowRight, shadowBottom;
    private final Rect tmpRect = new Rect();

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.SwipeBackLayoutStyle);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeBackLayout, defStyle, R.style.SwipeBackLayout);
        edgeSize = a.getDimensionPixelSize(R.styleable.SwipeBackLayout_edge_size, dragHelper.getEdgeSize());
        edgeFlag = a.getInt(R.styleable.SwipeBackLayout_edge_flag, EDGE_LEFT);
        shadowLeft = a.getDrawable(R.styleable.SwipeBackLayout_shadow_left);
        shadowRight = a.getDrawable(R.styleable.SwipeBackLayout_shadow_right);
        shadowBottom = a.getDrawable(R.styleable.SwipeBackLayout_shadow_bottom);
        a.recycle();
        // Sets a fling speed floor of 400 dp per second, converted to pixels per second using the
        // screen density.
        dragHelper.setMinVelocity(getResources().getDisplayMetrics().density * 400);
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    /**
     * 从边缘多远以内按下才开始滑动返回（像素）
     */
    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    /**
     * 把页面的内容放进本布局，本布局放进窗口
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Takes the decor view's first child, which is the page's whole view tree, moves it into
        // this layout and puts this layout in its place. Dragging this layout's child then moves
        // the entire page.
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    private int touchedEdge(MotionEvent event) {
        int edges = 0;
        // Example: with edgeSize 20 on a 1080-wide view, x 1070 sets EDGE_RIGHT, which the final
        // mask drops if only EDGE_LEFT is enabled.
        if (event.getX() < edgeSize) edges |= EDGE_LEFT;
        if (event.getX() > getWidth() - edgeSize) edges |= EDGE_RIGHT;
        if (event.getY() > getHeight() - edgeSize) edges |= EDGE_BOTTOM;
        return edges & edgeFlag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enable || contentView == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The edge is decided on DOWN and kept for the rest of the gesture.
            trackingEdge = touchedEdge(event);
        }
        if (trackingEdge == 0) {
            return false;
        }
        // An ArrayIndexOutOfBoundsException from the helper counts as no interception, and the
        // event is left to the children.
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable || trackingEdge == 0) {
            return false;
        }
        // Every event of a gesture that started at a tracked edge goes to the helper, which moves
        // the captured content.
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation started in onViewReleased by one step per frame until it
        // finishes.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        // The shadow is drawn only while the content is being dragged or settling and has left its
        // rest position.
        if (child == contentView && scrollPercent > 0 && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            child.getHitRect(tmpRect);
            Drawable shadow = null;
            if ((trackingEdge & EDGE_LEFT) != 0 && shadowLeft != null) {
                shadow = shadowLeft;
                shadow.setBounds(tmpRect.left - shadow.getIntrinsicWidth(), tmpRect.top, tmpRect.left, tmpRect.bottom);
            } else if ((trackingEdge & EDGE_RIGHT) != 0 && shadowRight != null) {
                shadow = shadowRight;
                shadow.setBounds(tmpRect.right, tmpRect.top, tmpRect.right + shadow.getIntrinsicWidth(), tmpRect.bottom);
            } else if ((trackingEdge & EDGE_BOTTOM) != 0 && shadowBottom != null) {
                shadow = shadowBottom;
                shadow.setBounds(tmpRect.left, tmpRect.bottom, tmpRect.right, tmpRect.bottom + shadow.getIntrinsicHeight());
            }
            if (shadow != null) {
                // The shadow fades as the page leaves. Example: at scrollPercent 0.3, alpha is (1
                // - 0.3) * 255 = 178.
                shadow.setAlpha((int) ((1 - scrollPercent) * 255));
                shadow.draw(canvas);
            }
        }
        return ret;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView && trackingEdge != 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Returning 1 only marks the axis as draggable; the clamp methods below set the actual
            // limits.
            return (trackingEdge & (EDGE_LEFT | EDGE_RIGHT)) != 0 ? 1 : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return (trackingEdge & EDGE_BOTTOM) != 0 ? 1 : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // From the left edge the content moves right, between 0 and its width; from the right
            // edge it moves left, between minus its width and 0. Example: left -50 while tracking
            // the left edge clamps to 0.
            if ((trackingEdge & EDGE_LEFT) != 0) return Math.min(child.getWidth(), Math.max(left, 0));
            if ((trackingEdge & EDGE_RIGHT) != 0) return Math.min(0, Math.max(left, -child.getWidth()));
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // From the bottom edge the content can only move up, by at most its height.
            return (trackingEdge & EDGE_BOTTOM) != 0 ? Math.min(0, Math.max(top, -child.getHeight())) : 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Example: left 324 on a 1080-wide page gives 0.3.
            scrollPercent = (trackingEdge & EDGE_BOTTOM) != 0
                    ? Math.abs((float) top / contentView.getHeight())
                    : Math.abs((float) left / contentView.getWidth());
            invalidate();
            // Once the page is fully off screen, the activity finishes with no window transition;
            // the isFinishing check keeps later position changes from finishing it again.
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth(), height = releasedChild.getHeight();
            int left = 0, top = 0;
            if ((trackingEdge & EDGE_LEFT) != 0) {
                // Any rightward fling, or more than 30% dragged, sends the content fully right;
                // otherwise it goes back to 0. Example: 400px on a 1080-wide page is 0.37, so it
                // leaves.
                left = xvel > 0 || scrollPercent > SCROLL_THRESHOLD ? width : 0;
            } else if ((trackingEdge & EDGE_RIGHT) != 0) {
                left = xvel < 0 || scrollPercent > SCROLL_THRESHOLD ? -width : 0;
            } else if ((trackingEdge & EDGE_BOTTOM) != 0) {
                top = yvel < 0 || scrollPercent > SCROLL_THRESHOLD ? -height : 0;
            }
            // Starts the settle animation that computeScroll continues; reaching full width or
            // height then finishes the activity in onViewPositionChanged.
            dragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }
    }
}
