/*
 * Ends the channel screen with the tapped channel. It saves the order first, sending a local
 * reorder broadcast only when saveChannelSort reports a change, then sets the result and goes
 * back.
 */
package com.teldalin.cronus.ui.center;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import com.teldalin.cronus.bean.news.ChannelInfo;

/**
 * A tap on a channel: the order is stored (and announced when it changed), and the channel goes
 * back to the caller as the result's "channelId".
 */
class ChannelItemClickListener implements AdapterView.OnItemClickListener {

    private final ChannelActivity activity;

    ChannelItemClickListener(ChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.saveChannelSort()) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.teldalin.valcan.ui.CHANNEL_REORDER"));
        }
        ChannelInfo channel = (ChannelInfo) parent.getItemAtPosition(position);
        // The result is set before onBackPressed so that it is in place when the screen finishes.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("channelId", channel.id));
        activity.onBackPressed();
    }
}
