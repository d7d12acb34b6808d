/*
 * A ListView whose inflated image header stretches when the user drags down at the top of the
 * list, springs back on release, and scrolls at reduced speed while darkening as it moves off
 * screen. onLayout records the header's natural height once, and every scale is measured against
 * that height. A touch-down, seen in both onInterceptTouchEvent and handleTouch, captures the
 * pointer and the scale baseline. Each MOVE then resizes the header's layout params, and UP clears
 * the touch state and starts HeaderAnimator, which reposts itself to shrink the height back. The
 * view is its own scroll listener and forwards callbacks to the client listener. Once
 * hideHeaderImage runs, all of this logic is skipped.
 */
package com.teldalin.cronus.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.teldalin.cronus.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 下拉拉伸图片，listview显示内容
 */
public class ImageHeaderListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Natural header height, the denominator of every scale ratio below; it stays 0 until the
     * first layout gives the header a height.
     */
    private int headerHeight;
    private View headerView;
    private SimpleDraweeView headerImage;
    private ImageView headerShadow;
    /**
     * Screen height in pixels; it caps the stretch through maxScale = screenHeight / headerHeight.
     */
    private int screenHeight;

    /**
     * Client listener; the list's own listener slot always holds this view, which forwards to it.
     */
    private OnScrollListener scrollListener;

    private HeaderAnimator headerAnimator;
    /**
     * Shapes the rebound progress in HeaderAnimator.run; it is shared by all instances.
     */
    private static final Interpolator scrollInterpolator = new ReboundInterpolator();

    /**
     * Gesture state, with -1 meaning no gesture; resetTouch restores all four fields on UP.
     */
    int activePointerId = -1;
    float lastTouchY = -1;
    /**
     * Header bottom divided by headerHeight, e.g. bottom 600 with headerHeight 400 gives 1.5.
     */
    float currentScale = -1;
    float maxScale = -1;
    /**
     * Rebound duration in milliseconds, passed to HeaderAnimator by startRebound.
     */
    public long animDuration = 200;

    public ImageHeaderListView(Context context) {
        super(context);
        initView(context);
    }

    public ImageHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化view
     *
     * @param context
     */
    private void initView(Context context) {
        // 关闭onOverScroll
        ImageHeaderListView.this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Header is created without a parent, so its height comes from setHeaderImageHight or the
        // list's defaults.
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        headerView = LayoutInflater.from(context).inflate(R.layout.layout_zoom_image_header, null);
        headerImage = (SimpleDraweeView) headerView.findViewById(R.id.src_img);
        headerShadow = (ImageView) headerView.findViewById(R.id.shadow_img);
        // Shadow starts fully transparent; onScroll raises its alpha as the header scrolls away.
        headerShadow.setAlpha(0f);
        addHeaderView(headerView);

        headerAnimator = new HeaderAnimator();
        // Calls super directly because the override below only stores the client listener, so this
        // view always receives scroll callbacks first.
        super.setOnScrollListener(this);
    }

    /**
     * 设置图片高度
     *
     * @param height
     */
    public void setHeaderImageHight(int height) {
        // Does nothing after hideHeaderImage. It should be called before the first layout, because
        // headerHeight is captured only once.
        if (headerView != null) {

            // List children use AbsListView.LayoutParams, so the header gets that type here.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height);
            headerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // 获得图片显示高度
        if (headerView != null && headerHeight == 0) {
            headerHeight = headerView.getHeight();
        }
    }

    public SimpleDraweeView getHeaderImage() {
        return headerImage;
    }

    /**
     * 去掉头部图片，列表从普通的行开始
     */
    public void hideHeaderImage() {
        if (headerView != null) {
            // Nulling headerView makes every headerView check skip, so the scroll and touch
            // effects stop for good.
            removeHeaderView(headerView);
            headerView = null;
        }
    }

    public ImageView getHeaderShadow() {
        return headerShadow;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // yOffset is how far the header has moved above its rest position, e.g. headerHeight 400
        // and bottom 300 give 100: shadow alpha 0.25 and image scrolled by -65, so the picture
        // moves up only 35 px while the header moves 100.
        if (headerView != null && firstVisibleItem == 0) {
            float yOffset = headerHeight - headerView.getBottom();

            if (yOffset > 0 && yOffset <= headerHeight) {
                headerShadow.setAlpha(yOffset / headerHeight);
                headerImage.scrollTo(0, -(int) (yOffset * 0.65));
            } else {
                if (headerImage.getScrollY() != 0) {
                    headerShadow.setAlpha(0f);
                    headerImage.scrollTo(0, 0);
                }
            }
        }

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (headerView != null) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch stops any running rebound so the finger takes over at the
                    // current height.
                    if (!headerAnimator.finished) {
                        headerAnimator.cancel();
                    }

                    lastTouchY = ev.getY();
                    activePointerId = ev.getPointerId(0);

                    // For example, a 1920 px screen and a 400 px header give maxScale 4.8.
                    maxScale = (float) screenHeight / headerHeight;
                    currentScale = (float) headerView.getBottom() / headerHeight;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_CANCEL:
                default:
                    break;
            }
        }

        // Never intercepts for itself; it only sets the baseline in case the down event never
        // reaches onTouchEvent.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // handleTouch returns false on every path, so the list always runs its normal scrolling
        // too.
        return handleTouch(ev) ? true : super.onTouchEvent(ev);
    }

    private boolean handleTouch(MotionEvent ev) {

        if (headerView != null) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    if (!headerAnimator.finished) {
                        headerAnimator.cancel();
                    }

                    lastTouchY = ev.getY();
                    activePointerId = ev.getPointerId(0);

                    maxScale = (float) screenHeight / headerHeight;
                    currentScale = (float) headerView.getBottom() / headerHeight;
                    break;
                case MotionEvent.ACTION_UP:
                    // resetTouch runs first; startRebound reads the header's bottom directly, so
                    // clearing currentScale does not affect the rebound.
                    resetTouch();
                    startRebound();
                    break;
                case MotionEvent.ACTION_MOVE: {
                    // The tracked pointer is gone from this event, so the move is ignored.
                    int pointerIndex = ev.findPointerIndex(activePointerId);
                    if (pointerIndex == -1) {
                        break;
                    }

                    // After resetTouch, the first move uses its own position, so diffY starts at
                    // 0.
                    if (lastTouchY == -1) {
                        lastTouchY = ev.getY(pointerIndex);
                    }

                    // Stretching only happens while the header is fully shown.
                    if (headerView.getBottom() >= headerHeight) {
                        float diffY = ev.getY(pointerIndex) - lastTouchY;

                        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
                        // Damping: the new scale goes half way from currentScale to the finger's
                        // scale. For example, headerHeight 400, bottom 400, currentScale 1.0 and
                        // an 80 px move give raw 1.2, then 1.1, so the height becomes 440.
                        float newScale = (diffY + headerView.getBottom()) / headerHeight;
                        newScale = currentScale + (newScale - currentScale) / 2.0f;

                        // Pushing up at natural size pins the height and leaves currentScale
                        // unchanged, so the list scrolls normally.
                        if (currentScale <= 1.0 && newScale < currentScale) {
                            layoutParams.height = headerHeight;
                            headerView.setLayoutParams(layoutParams);
                        } else {
                            // Clamps the scale to the range 1 to maxScale.
                            currentScale = Math.min(Math.max(newScale, 1.0f), maxScale);
                            layoutParams.height = (int) (headerHeight * currentScale);
                            // Heights at or above the screen height are computed but not applied.
                            if (layoutParams.height < screenHeight) {
                                headerView.setLayoutParams(layoutParams);
                            }
                            lastTouchY = ev.getY(pointerIndex);
                        }
                    }

                    lastTouchY = ev.getY(pointerIndex);
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    int pointerIndex = ev.getActionIndex();
                    lastTouchY = ev.getY(pointerIndex);
                    activePointerId = ev.getPointerId(pointerIndex);
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    updatePointer(ev);
                    if (ev.findPointerIndex(activePointerId) != -1) {
                        lastTouchY = ev.getY(ev.findPointerIndex(activePointerId));
                    }
                    break;
                }
            }
        }
        return false;
    }

    private void updatePointer(MotionEvent ev) {
        int n = (ev.getAction() & MotionEvent.ACTION_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Tracking moves to pointer 0 only when the pointer at index n is the active one and n is
        // not 0.
        if (ev.getPointerId(n) == activePointerId && n != 0) {
            lastTouchY = ev.getY(0);
            activePointerId = ev.getPointerId(0);
        }
    }

    private void resetTouch() {
        activePointerId = -1;
        lastTouchY = -1;
        maxScale = -1;
        currentScale = -1;
    }

    private void startRebound() {
        headerAnimator.startAnimation(animDuration);
    }

    /**
     * Runs on the view's thread through post. Each run applies one frame and reposts itself, and
     * setting finished makes the next pending run return at once.
     */
    class HeaderAnimator implements Runnable {
        boolean finished = true;

        long startTime;
        float startScale;
        long duration;

        public void cancel() {
            finished = true;
        }

        @Override
        public void run() {
            // A scale of 1 or less means the header is not stretched, so there is nothing to
            // animate.
            if (finished || startScale <= 1) {
                return;
            }

            float input = (float) SystemClock.currentThreadTimeMillis() - startTime;
            float percent = input / (float) duration;
            // Moves from startScale toward 1 as the interpolation goes from 0 to 1. For example,
            // startScale 1.5 at interpolation 0.5 gives 1.25, which is 500 px for a 400 px header.
            float newScale = startScale - (startScale - 1) * scrollInterpolator.getInterpolation(percent);

            ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
            if (newScale > 1.0f) {
                layoutParams.height = (int) (headerHeight * newScale);
                headerView.setLayoutParams(layoutParams);

                post(this);
            } else {
                finished = true;
            }
        }

        public void startAnimation(long durationMs) {
            startTime = SystemClock.currentThreadTimeMillis();
            duration = durationMs;
            // Starts from the header's actual current height rather than from the touch state.
            startScale = (float) headerView.getBottom() / headerHeight;

            finished = false;
            post(this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing errors of this type are printed and that frame is skipped instead of crashing.
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            // Returns false, meaning the event was not handled, when the exception is caught.
            result = super.dispatchTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return result;
    }
}
