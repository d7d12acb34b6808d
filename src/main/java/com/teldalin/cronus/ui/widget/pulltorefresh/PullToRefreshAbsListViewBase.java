/*
 * Provides the ListView-specific parts of PullToRefreshBase. It creates the inner list from
 * attributes; the no-attribute path reuses that with null attrs. It also decides from the list's
 * current child layout when a pull may begin at either end.
 */
package com.teldalin.cronus.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.teldalin.dream.widget.pulltorefresh.PullToRefreshBase;

/**
 * Pull to refresh around a list: ready at the start when its first row is at the top, at the end
 * when its last row is fully shown (an empty list is ready at both).
 */
public abstract class PullToRefreshAbsListViewBase extends PullToRefreshBase<ListView> {

    public PullToRefreshAbsListViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAbsListViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected abstract ListView createRefreshableView(Context context, AttributeSet attrs);

    @Override
    protected ListView createRefreshableView(Context context) {
        // Passing null attrs builds a list with default styling.
        return createRefreshableView(context, null);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // Ready at the start only while row 0 is shown and its top sits at or below the top
        // padding. For example, with paddingTop 8 a first child at top 8 is ready, but at top 3 it
        // is partly scrolled off.
        return list.getChildCount() == 0
                || list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        // For an empty list getChildCount() - 1 is -1, and getChildAt returns null for an
        // out-of-range index, so the check below treats it as ready.
        View last = list.getChildAt(list.getChildCount() - 1);
        // Otherwise the adapter's last position must be on screen and its bottom must not pass the
        // line above the bottom padding.
        return last == null || list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
