/*
 * Binds EventActivity's events array into rows of event_list_item. EventRequestCallback replaces
 * that array, and the adapter reads it afresh on every call, so a notifyDataSetChanged after a
 * load is enough to show new data. Rows are recycled through an EventViewHolder kept in each
 * view's tag.
 */
package com.teldalin.cronus.ui.center;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teldalin.cronus.R;
import com.teldalin.cronus.bean.news.EventItem;

import app.image.DraweeUtils;

/**
 * The events of the event screen: picture and title, with the running mark on those whose status
 * is on.
 */
class EventListAdapter extends BaseAdapter {

    private final EventActivity activity;

    EventListAdapter(EventActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null array, before the first load or after a null answer, counts as zero rows instead
        // of throwing.
        return activity.events == null ? 0 : activity.events.length;
    }

    @Override
    public EventItem getItem(int position) {
        return activity.events[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventActivity.EventViewHolder holder;
        // Only a new view is inflated and searched for its three children. A recycled view carries
        // its holder in the tag, so those lookups are skipped.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.event_list_item, parent, false);
            holder = new EventActivity.EventViewHolder();
            holder.imageView = convertView.findViewById(R.id.event_image);
            holder.titleView = convertView.findViewById(R.id.event_item_title);
            holder.iconView = convertView.findViewById(R.id.event_status);
            convertView.setTag(holder);
        } else {
            holder = (EventActivity.EventViewHolder) convertView.getTag();
        }
        EventItem event = getItem(position);
        DraweeUtils.setImageUrl(holder.imageView, event.icon);
        holder.titleView.setText(event.title);
        // GONE rather than INVISIBLE, so a row without the mark gives up its space. It is set on
        // every bind because a recycled row keeps the previous event's state.
        holder.iconView.setVisibility(event.status ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
