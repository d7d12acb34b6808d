/*
 * Vertical LinearLayout that stacks a LoadingLayout header, zero height at rest, above a
 * refreshable child and turns drags into header height. onInterceptTouchEvent watches for a pull
 * past touch slop while the child is at its start; after that, onTouchEvent feeds finger positions
 * to pullHeader. pullHeader sizes the header and moves the state between PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH. Releasing in RELEASE_TO_REFRESH calls startRefreshing, which animates the
 * header open and notifies the listener; onRefreshComplete animates it closed. All header
 * animations share one ValueAnimator, so each new drag or animation cancels the previous one.
 */
package com.teldalin.dream.widget.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * <pre>
 *     desc   : 下拉刷新容器：上面是刷新头（FeedRefreshLayout），下面是可刷新的View。
 *              可刷新的View已到顶部时继续下拉即拉开刷新头，拉开超过刷新头内容的高度后松手开始刷新
 * </pre>
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * 阻尼：手指移动的距离是刷新头拉开距离的几倍
     */
    private static final float FRICTION = 2.0f;
    /**
     * 刷新头展开、收起的时长
     */
    private static final int SMOOTH_SCROLL_DURATION = 200;

    /**
     * PULL_FROM_START：从起始端（顶部）下拉刷新；PULL_FROM_END：从末端（底部）上拉，刷新头放在末端；
     * VERTICAL / HORIZONTAL：刷新头的方向（FeedRefreshLayout按它摆放内容）
     */
    public enum Mode {
        PULL_FROM_START,
        PULL_FROM_END,
        VERTICAL,
        HORIZONTAL
    }

    /**
     * 可刷新的View的滚动方向（旧版的刷新头按它摆放内容）
     */
    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    /**
     * 刷新监听：onPullDownToRefresh 从起始端拉动（刷新），onPullUpToRefresh 从末端拉动
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private enum State {
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING
    }

    /**
     * Assigned from inside the base constructor, so subclass fields are not yet initialised when
     * createRefreshableView runs.
     */
    protected final T refreshableView;
    private final LoadingLayout headerLayout;
    /**
     * Pixel distance a move must exceed, measured from lastY in the opening direction, before a
     * drag starts.
     */
    private final int touchSlop;

    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean scrollingWhileRefreshingEnabled = false;
    private OnRefreshListener2<T> refreshListener;

    private boolean isBeingDragged;
    /**
     * Where the current pull is measured from; it is reset when slop is crossed, so the header
     * grows from zero instead of jumping by the slop distance.
     */
    private float initialY;
    private float lastY;
    /**
     * Only one header animation runs at a time; pullHeader and scrollHeader both cancel this one
     * before changing the height.
     */
    private ValueAnimator headerAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical stacking is what lets the header's height push the child down; setMode relies
        // on child order to put the header at the start or the end.
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerLayout = createLoadingLayout(context);
        // Height 0 keeps the header hidden until a pull or scrollHeader sets a height;
        // scrollHeader later reads this same LayoutParams.height as its animation start.
        addView(headerLayout.getRefreshView(), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 gives the child whatever space the header leaves, so a growing
        // header shrinks the child instead of overflowing.
        addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * 创建刷新头；构造时调用
     */
    protected LoadingLayout createLoadingLayout(Context context) {
        return new FeedRefreshLayout(context, Mode.VERTICAL);
    }

    /**
     * 创建可刷新的View，布局里的属性一并交给它
     */
    protected T createRefreshableView(Context context, AttributeSet attrs) {
        return createRefreshableView(context);
    }

    /**
     * 创建可刷新的View
     */
    protected abstract T createRefreshableView(Context context);

    /**
     * 可刷新的View是否已在起始端（再往下拉即拉开刷新头）
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * 可刷新的View是否已在末端（再往上拉即拉开末端的刷新头）
     */
    protected boolean isReadyForPullEnd() {
        // Never ready by default, so in PULL_FROM_END mode no pull can start unless a subclass
        // overrides this.
        return false;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    /**
     * PULL_FROM_END把刷新头移到末端，其他模式移回起始端
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        View header = headerLayout.getRefreshView();
        removeView(header);
        // After the removal, index getChildCount() appends the header after the refreshable view
        // and index 0 puts it back on top; reusing its LayoutParams keeps its current height.
        addView(header, mode == Mode.PULL_FROM_END ? getChildCount() : 0, header.getLayoutParams());
    }

    /**
     * 刷新中是否仍可滚动列表；false时刷新中的触摸全部被吃掉
     */
    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshingEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /**
     * 代码触发刷新：展开刷新头并回调刷新监听（PULL_FROM_END时为onPullUpToRefresh）
     */
    public void setRefreshing() {
        // This guard stops a second call from restarting the animation and notifying the listener
        // twice.
        if (!isRefreshing()) {
            startRefreshing();
        }
    }

    /**
     * 刷新结束：收起刷新头
     */
    public void onRefreshComplete() {
        if (isRefreshing()) {
            // State becomes RESET before the collapse so that the animator's end listener calls
            // headerLayout.reset().
            state = State.RESET;
            scrollHeader(false);
        }
    }

    private boolean isPullEnabled() {
        // VERTICAL and HORIZONTAL only describe the header's orientation; in those modes every
        // touch passes straight through.
        return mode == Mode.PULL_FROM_START || mode == Mode.PULL_FROM_END;
    }

    private boolean isReadyForPull() {
        return mode == Mode.PULL_FROM_END ? isReadyForPullEnd() : isReadyForPullStart();
    }

    /**
     * 手指从from移到y时朝拉开刷新头的方向移动的距离
     */
    private float pulled(float from, float y) {
        // A positive result means toward opening. Example: moving from 100 to 140 gives 40 in
        // start mode and -40 in PULL_FROM_END mode.
        return mode == Mode.PULL_FROM_END ? from - y : y - from;
    }

    private void startRefreshing() {
        state = State.REFRESHING;
        headerLayout.showRefreshing();
        // Opens the header to its content size; the listener is notified only after this step.
        scrollHeader(true);
        // 放在最后：监听里可能直接调用onRefreshComplete
        if (refreshListener != null && mode == Mode.PULL_FROM_END) {
            refreshListener.onPullUpToRefresh(this);
        } else if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullEnabled()) {
            return false;
        }
        // While refreshing with scrolling disabled, every event is intercepted here and then
        // swallowed by onTouchEvent, so the child receives nothing.
        if (isRefreshing() && !scrollingWhileRefreshingEnabled) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isBeingDragged = false;
                // Each new gesture starts measuring from its DOWN point.
                initialY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isRefreshing() && isReadyForPull()) {
                    // Only a move past slop in the opening direction starts a drag; while ready,
                    // smaller moves leave lastY in place, so slop accumulates from that point.
                    if (pulled(lastY, event.getY()) > touchSlop) {
                        isBeingDragged = true;
                        initialY = lastY = event.getY();
                    }
                } else {
                    // While not ready, lastY follows the finger, so if the child reaches its start
                    // mid-gesture, slop is measured from that point rather than from the DOWN.
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the child, and the following
        // events go to onTouchEvent.
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullEnabled()) {
            return false;
        }
        if (isRefreshing() && !scrollingWhileRefreshingEnabled) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming DOWN here keeps the gesture when no child consumed it, so the MOVE
                // events that follow can start a pull.
                if (!isRefreshing() && isReadyForPull()) {
                    initialY = lastY = event.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag may have been started by onInterceptTouchEvent or by the slop check
                // below.
                if (isBeingDragged) {
                    lastY = event.getY();
                    pullHeader();
                    return true;
                }
                if (!isRefreshing() && isReadyForPull() && pulled(lastY, event.getY()) > touchSlop) {
                    isBeingDragged = true;
                    initialY = lastY = event.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // ACTION_CANCEL takes the same path as ACTION_UP, so a cancelled pull beyond
                    // the content size also starts a refresh; anything shorter collapses back to
                    // RESET.
                    if (state == State.RELEASE_TO_REFRESH) {
                        startRefreshing();
                    } else {
                        state = State.RESET;
                        scrollHeader(false);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 按手指移动的距离拉开刷新头，并切换“下拉刷新”/“松开刷新”提示
     */
    private void pullHeader() {
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        // Backward pulls clamp to 0. Example: a finger 300px past initialY divided by FRICTION 2
        // gives size 150; with a content size of 120, onPull receives 1.25 and the state becomes
        // RELEASE_TO_REFRESH.
        int size = Math.round(Math.max(0, pulled(initialY, lastY)) / FRICTION);
        int contentSize = headerLayout.getContentViewSize();
        headerLayout.setViewHeight(size);
        headerLayout.onPull((float) size / contentSize);
        if (size >= contentSize) {
            // Labels change only when the state actually changes, not on every move.
            if (state != State.RELEASE_TO_REFRESH) {
                state = State.RELEASE_TO_REFRESH;
                headerLayout.showReleaseLabel();
            }
        } else if (state != State.PULL_TO_REFRESH) {
            state = State.PULL_TO_REFRESH;
            headerLayout.showPullLabel();
        }
    }

    /**
     * 展开（刷新头内容的高度）或收起（0）刷新头；收起后回到初始状态
     */
    private void scrollHeader(final boolean show) {
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        // The animation starts from the current height, so a partly pulled header eases from
        // wherever the finger left it.
        final int from = headerLayout.getRefreshView().getLayoutParams().height;
        headerAnimator = ValueAnimator.ofFloat(0f, 1f);
        headerAnimator.setDuration(SMOOTH_SCROLL_DURATION);
        headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 目标高度每帧重新读取：刷新头尚未布局时内容高度还不对
                int to = show ? headerLayout.getContentViewSize() : 0;
                // Linear interpolation between the heights. Example: from 150 to 120 at fraction
                // 0.5 sets 135.
                headerLayout.setViewHeight(Math.round(from + (to - from) * animation.getAnimatedFraction()));
            }
        });
        headerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs when the animator is cancelled, so a collapse cut short
                // still resets the header. After an opening animation the state is REFRESHING, and
                // reset is skipped.
                if (state == State.RESET) {
                    headerLayout.reset();
                }
            }
        });
        headerAnimator.start();
    }
}
