/*
 * Backs the channel screen's drag grid with the screen's own list of ChannelInfo.
 * DragGridAdapter's dragItemVisible and holdPosition decide which cell is drawn as the empty slot.
 * exchange moves an entry within the shared list and redraws.
 */
package com.teldalin.cronus.ui.center;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.bean.news.ChannelInfo;

import java.util.List;

/**
 * The channels of the channel screen: each a name on the channel's picture. The list is the
 * screen's own, so a drag reorders it.
 */
class ChannelAdapter extends DragGridAdapter {

    private final Context context;
    private final List<ChannelInfo> channels;

    ChannelAdapter(Context context, List<ChannelInfo> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public ChannelInfo getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the channel's own, so an item keeps its id as it moves.
        return channels.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view each time: the views that slid aside keep their animation's offset.
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.channel_grid_item, parent, false);
        // While the dragged item is hidden, its slot is drawn as a selected, disabled dashed cell
        // with no text.
        if (!dragItemVisible && position == holdPosition) {
            view.setSelected(true);
            view.setEnabled(false);
            view.setBackgroundResource(R.drawable.bg_channel_dash);
        } else {
            view.setText(channels.get(position).name);
            view.setBackgroundResource(channels.get(position).imageId);
        }
        return view;
    }

    @Override
    void exchange(int from, int to) {
        // Remove, then insert: with [A, B, C, D], exchange(0, 2) gives [B, C, A, D].
        channels.add(to, channels.remove(from));
        // The empty slot follows the moved item to its new position.
        holdPosition = to;
        notifyDataSetChanged();
    }
}
