/*
 * Feeds AtlasActivity's relatedList, as AtlasActivity.relevantList, to a list. It reads the list
 * live, so count and items always reflect whatever the activity holds. Each row's views are found
 * once and cached in a holder on the row.
 */
package com.teldalin.cronus.ui.news.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldalin.cronus.R;
import com.teldalin.cronus.bean.news.AtlasRelevantDTOCollectionInfo;

import app.image.DraweeUtils;

/**
 * The related atlases: a picture and a title each (the summary when the title is empty).
 */
class RelevantAdapter extends BaseAdapter {

    private final AtlasActivity activity;

    RelevantAdapter(AtlasActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Nothing is copied, so after the activity changes relevantList, the adapter must be
        // notified before the list redraws.
        return activity.relevantList.size();
    }

    @Override
    public AtlasRelevantDTOCollectionInfo getItem(int position) {
        return activity.relevantList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AtlasActivity.ItemViewHolder holder;
        // A recycled row already carries its holder in its tag, so inflating and findViewById run
        // only for new rows.
        if (view == null) {
            view = activity.inflater.inflate(R.layout.atlas_relevant_item, parent, false);
            holder = new AtlasActivity.ItemViewHolder();
            holder.image = (SimpleDraweeView) view.findViewById(R.id.feed_item_image);
            holder.label = (TextView) view.findViewById(R.id.feed_item_title);
            view.setTag(holder);
        } else {
            holder = (AtlasActivity.ItemViewHolder) view.getTag();
        }
        AtlasRelevantDTOCollectionInfo info = getItem(position);
        DraweeUtils.setImageUrl(holder.image, info.image);
        // A null or empty title shows the summary instead, and a null summary then leaves the
        // label blank.
        holder.label.setText(info.title == null || info.title.isEmpty() ? info.summary : info.title);
        return view;
    }
}
