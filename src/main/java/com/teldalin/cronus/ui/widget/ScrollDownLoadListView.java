/*
 * ListView that starts a load when the user pulls down while the list is at its top, showing an
 * animated loading header until the caller clears the loading state. onInterceptTouchEvent tracks
 * finger movement, and onScroll applies the same test; both call triggerLoad, which marks the list
 * as loading, adds the header and calls the OnLoadListener. The caller must call setLoading(false)
 * when done, which removes the header and allows the next load. setCanLoadMore(false) turns
 * loading off, and outside scroll listeners are wrapped so this view still receives scroll
 * callbacks.
 */
package com.teldalin.cronus.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.teldalin.cronus.R;

public class ScrollDownLoadListView extends ListView implements AbsListView.OnScrollListener {

    private View loadingHeader;

    /**
     * While true, new loads are blocked, so one pull fires onLoad only once.
     */
    private boolean loading = false;

    private boolean canLoadMore = true;

    private AbsListView.OnScrollListener scrollListener;

    private OnLoadListener loadListener;

    /**
     * Raw screen Y of the previous and the current touch event; their difference is the pull
     * distance for one event.
     */
    private int lastY;
    private int currentY;
    private int touchSlop;

    public interface OnLoadListener {
        void onLoad();
    }

    public ScrollDownLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    public ScrollDownLoadListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollDownLoadListView(Context context) {
        this(context, null);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Registered through super because the overridden setOnScrollListener only stores a
        // listener. This keeps this view as the real listener, which then forwards to the stored
        // one.
        super.setOnScrollListener(this);
        loadingHeader = LayoutInflater.from(context).inflate(R.layout.scene_item_load, null);
        ImageView ivLoading = (ImageView) loadingHeader.findViewById(R.id.iv_loading);
        // The cast requires the iv_loading image in scene_item_load to be an AnimationDrawable. It
        // is started once here, so it is already running whenever the header is added.
        AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (null != scrollListener) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //在顶部下拉时显示loading并触发加载
        if (shouldLoadMore()) {
            triggerLoad();
        }
        if (null != scrollListener) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentY = (int) ev.getRawY();
                lastY = currentY;
                // 继续执行 ACTION_MOVE 的处理
            case MotionEvent.ACTION_MOVE:
                // ACTION_DOWN falls through to here with lastY equal to currentY, so a down alone
                // never triggers. The difference is measured per event, not from the down: with
                // touchSlop 24 and moves at Y 100, 110 and 140, the steps are 10 and then 30, so
                // only the last move loads.
                currentY = (int) ev.getRawY();
                if (shouldLoadMore()) {
                    triggerLoad();
                }
                lastY = currentY;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                currentY = 0;
                lastY = 0;
                break;
            default:
                break;
        }
        // The base result is returned unchanged, so the pull tracking never takes the gesture away
        // from the list.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * 判断是否应该加载更多数据
     *
     * @return true为加载
     */
    private boolean shouldLoadMore() {
        return canLoadMore && isListAtTop() && !loading && (currentY - lastY) >= touchSlop;
    }

    private boolean isListAtTop() {
        Adapter adapter = getAdapter();
        // A missing or empty adapter counts as being at the top, and the first visible position
        // includes header views.
        return null == adapter || adapter.isEmpty() || getFirstVisiblePosition() <= 0;
    }

    private void triggerLoad() {
        if (loadListener != null) {
            // Loading is set before onLoad, so the header shows and further moves are blocked even
            // if onLoad returns at once.
            setLoading(true);
            loadListener.onLoad();
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    public void setCanLoadMore(boolean canMoreData) {
        this.canLoadMore = canMoreData;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (this.loading) {
            addHeaderView(loadingHeader);
        } else {
            removeHeaderView(loadingHeader);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // A negative deltaY is a pull past the top. Only then is the overscroll limit raised to
        // the y400 dimension, truncated to whole pixels, so the list can stretch down before it
        // settles back.
        if (deltaY < 0) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, (int) getResources().getDimension(R.dimen.y400), isTouchEvent);
        } else {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
    }
}
