/*
 * A pull-to-refresh wrapper around a vertical RecyclerView that uses a TweenLoadingLayout as its
 * indicator. Whether a pull may start at either end is decided by inspecting the first or last
 * attached child. firstVisibleIndex, set through setFirstVisibleIndex, is the position treated as
 * the top when the layout manager is a LinearLayoutManager.
 */
package com.teldalin.cronus.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.teldalin.cronus.ui.widget.pulltorefresh.LoadingLayout;
import com.teldalin.cronus.ui.widget.pulltorefresh.PullToRefreshBase;

public class PtrRecyclerView extends PullToRefreshBase<RecyclerView> {
    /**
     * Defaults to 0, so the top is the first adapter position until changed.
     */
    int firstVisibleIndex = 0;

    public PtrRecyclerView(Context context) {
        super(context);
    }

    public PtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);

        // The list gets the platform list id.
        recyclerView.setId(android.R.id.list);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        RecyclerView adapterView = getRefreshableView();
        // With no attached children this index is -1.
        View view = adapterView.getChildAt(adapterView.getChildCount() - 1);
        // Ready only when the value from e for the last child reaches the last adapter position
        // and that child's bottom sits at or above the RecyclerView's bottom; e.g. with 10 items
        // the value must be at least 9.
        boolean ready = adapterView.e(view) >= adapterView.getAdapter().getItemCount() - 1
                && view != null && view.getBottom() <= adapterView.getBottom();
        return ready;
    }

    @Override
    protected boolean isReadyForPullStart() {
        RecyclerView adapterView = getRefreshableView();

        boolean firstVisible = false;
        boolean result = true;
        // With no children the result stays true, so an empty list allows a pull from the start.
        if (adapterView.getChildCount() > 0) {
            RecyclerView.LayoutManager layoutManager = adapterView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                // Matches when the value from m equals firstVisibleIndex, or when the item count
                // equals it, e.g. firstVisibleIndex 3 with exactly 3 items.
                if (((LinearLayoutManager) layoutManager).m() == firstVisibleIndex
                        || adapterView.getAdapter().getItemCount() == firstVisibleIndex) {
                    firstVisible = true;
                }
            } else {
                // For other layout managers, the first child must report 0 from e and its top must
                // sit exactly at the top padding.
                firstVisible = adapterView.e(adapterView.getChildAt(0)) == 0 && adapterView.getChildAt(0).getTop() == adapterView.getPaddingTop();
            }
            result = firstVisible;
        }
        return result;
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context) {
        TweenLoadingLayout footerLayout = new TweenLoadingLayout(context, getPullToRefreshScrollDirection(),
                false);
        return footerLayout;
    }

    /**
     * Only the LinearLayoutManager branch of isReadyForPullStart reads this value.
     */
    public void setFirstVisibleIndex(int firstVisibleIndex) {
        this.firstVisibleIndex = firstVisibleIndex;
    }

}
