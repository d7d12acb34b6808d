/*
 * Pull-to-refresh list view whose loading layouts are TweenLoadingLayout instances with the search
 * bar turned off.
 */
package com.teldalin.cronus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.teldalin.cronus.ui.widget.pulltorefresh.LoadingLayout;
import com.teldalin.cronus.ui.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.teldalin.cronus.ui.widget.pulltorefresh.PullToRefreshListView;
import com.dodola.rocoo.Hack;

public class TweenPtrListView extends PullToRefreshListView {

	public TweenPtrListView(Context context) {
		super(context);
		Class<Hack> hackClass = Hack.class;
	}

	public TweenPtrListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		Class<Hack> hackClass = Hack.class;
	}
	
	public TweenPtrListView(Context context, Mode mode) {
        super(context, mode);
        Class<Hack> hackClass = Hack.class;
    }

	@Override
	protected LoadingLayout createLoadingLayout(final Context context) {
		// Passes the list's scroll direction to the layout; false turns the search bar off, so
		// getSearchBarHeight returns 0 for these lists.
		return new TweenLoadingLayout(context, getPullToRefreshScrollDirection(), false);
	}

}
