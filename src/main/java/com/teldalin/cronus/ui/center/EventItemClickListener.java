/*
 * Opens the tapped event in WebActivity, passing the event's title as the page title and its link
 * as the URL to load, and slides the new screen in from the right.
 */
package com.teldalin.cronus.ui.center;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.teldalin.cronus.bean.news.EventItem;
import com.teldalin.cronus.ui.news.WebActivity;

/**
 * A tap on an event opens its page.
 */
class EventItemClickListener implements AdapterView.OnItemClickListener {

    private final EventActivity activity;

    EventItemClickListener(EventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition goes through the list's adapter, so the item is the EventItem that
        // EventListAdapter shows at this position.
        EventItem event = (EventItem) parent.getItemAtPosition(position);
        activity.startActivity(new Intent(activity, WebActivity.class)
                .putExtra("pageTitle", event.title).putExtra("loadingUrl", event.link));
        // It is called right after startActivity so that these slides replace the default
        // transition for this launch.
        activity.overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_right,
                com.teldalin.dream.utils.R.anim.slide_out_left);
    }
}
