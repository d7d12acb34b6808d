/*
 * Handles the answer to the event request for EventActivity. On success it writes the result into
 * the activity's events and refreshes the list's adapter. On failure it turns the loading view
 * into a retry prompt.
 */
package com.teldalin.cronus.ui.center;

import android.view.View;
import android.widget.BaseAdapter;

import com.teldalin.cronus.bean.news.EventItem;
import com.teldalin.cronus.remote.RemoteCall;

/**
 * The events are in: the list shows them, or the empty state when there are none. A failure shows
 * on the loading view, whose tap loads again.
 */
class EventRequestCallback implements RemoteCall.Callback<EventItem[]> {

    private final EventActivity activity;

    EventRequestCallback(EventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(EventItem[] data, Object attached) {
        activity.loadingLayout.stopLoading();
        activity.events = data;
        // The empty view is set only when nothing came. getCount already reads a null array as
        // zero rows.
        if (data == null || data.length == 0) {
            activity.eventList.setEmptyView(activity.createEmptyView());
        }
        ((BaseAdapter) activity.eventList.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onFailure(int code, String message) {
        // The retry tap shows the spinner again before loadEvents asks for the list once more.
        activity.loadingLayout.showErrorText("加载失败，点击刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.loadingLayout.showLoading();
                activity.loadEvents();
            }
        });
    }
}
