/*
 * Pull-to-refresh wrapper whose inner view is a plain ListView built from the layout's attributes.
 */
package com.teldalin.cronus.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView with pull to refresh, for layouts.
 */
public class PullToRefreshListView extends PullToRefreshAbsListViewBase {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Passing attrs through lets the XML attributes styled for this widget also apply to the
        // inner list.
        ListView listView = new ListView(context, attrs);
        // Gives the inner list the standard id android.R.id.list, so lookups by that id find it.
        listView.setId(android.R.id.list);
        return listView;
    }
}
