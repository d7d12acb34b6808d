/*
 * A pull-to-refresh layout fixed to pull-from-end mode in both constructors. It wraps an
 * ImageHeaderListView whose header image height is the y640 dimension, and uses a
 * CommentLoadingLayout as its indicator. listView is assigned only in createRefreshableView, so
 * getListView returns null until that method has run and afterwards returns the view it last
 * created.
 */
package com.teldalin.cronus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.widget.pulltorefresh.LoadingLayout;
import com.teldalin.cronus.ui.widget.pulltorefresh.PullToRefreshAbsListViewBase;

public class PullUpNewsDetailsLayout extends PullToRefreshAbsListViewBase {
    ImageHeaderListView listView;

    public PullUpNewsDetailsLayout(Context context) {
        super(context);
        setPullFromEndMode();
    }

    public PullUpNewsDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPullFromEndMode();
    }

    public ImageHeaderListView getListView() {
        return listView;
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    public ImageHeaderListView createRefreshableView(Context context, AttributeSet attrs) {
        listView = new ImageHeaderListView(context, attrs);
        listView.setId(android.R.id.list);
        // The header height is truncated to whole pixels.
        int y640 = (int) getResources().getDimension(R.dimen.y640);
        listView.setHeaderImageHight(y640);
        return listView;
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context) {
        return new CommentLoadingLayout(context, getPullToRefreshScrollDirection());
    }

    private void setPullFromEndMode() {
        // Calls the base class setMode directly rather than any override of it.
        super.setMode(Mode.PULL_FROM_END);
    }
}
