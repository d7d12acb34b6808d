/*
 * Connects PullToRefreshBase to a RecyclerView. The base class calls createRefreshableView once
 * while it is being constructed, and asks isReadyForPullStart during touch handling to decide
 * whether a downward drag should open the header.
 */
package com.teldalin.dream.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * <pre>
 *     desc   : 可下拉刷新的RecyclerView
 * </pre>
 */
public class PtrRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context) {
        // The list is built in code, so layout attributes never reach it; the base class's
        // two-argument overload drops them before calling this one.
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setId(android.R.id.list);
        return recyclerView;
    }

    /**
     * 列表已滚到顶部（没有内容时也算）
     */
    @Override
    protected boolean isReadyForPullStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    public RecyclerView getRefreshList() {
        return refreshableView;
    }
}
