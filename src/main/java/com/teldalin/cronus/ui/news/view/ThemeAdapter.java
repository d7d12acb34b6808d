/*
 * Shows either images.themes or images.stamps as square thumbnails. Which array items holds
 * decides what a tap does. A theme tap records selectedIndex, applies the theme to the picture and
 * redraws the selection. A stamp tap asks the activity to build a stamp, adds it to contentLayout
 * and makes it current through StampSelectListener. The tab listeners switch the array with
 * setItems.
 */
package com.teldalin.cronus.ui.news.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.bean.news.ImageTheme;

/**
 * ImageEditActivity's list of themes or of stamps (setItems). A tap on a theme frames the picture
 * with it; a tap on a stamp puts a new one on the picture.
 */
class ThemeAdapter extends RecyclerView.Adapter<ImageEditActivity.ThemeViewHolder> implements View.OnClickListener {

    private final ImageEditActivity activity;
    private final ImageTheme images;
    private final LayoutInflater inflater;
    private final StampSelectListener stampSelect;
    /**
     * The array is compared by identity with images.themes to tell theme mode from stamp mode, so
     * setItems must pass that exact array.
     */
    private ImageTheme.ITEM[] items;

    ThemeAdapter(ImageEditActivity activity, ImageTheme images, LayoutInflater inflater, StampSelectListener stampSelect) {
        this.activity = activity;
        this.images = images;
        this.inflater = inflater;
        this.stampSelect = stampSelect;
        items = images.themes;
    }

    void setItems(ImageTheme.ITEM[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ImageEditActivity.ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(activity);
        // Cells are square, with a side equal to the parent's inner height: a height of 120 with
        // padding of 10 and 10 gives 100 by 100.
        int size = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setPadding(4, 4, 4, 4);
        view.setOnClickListener(this);
        return new ImageEditActivity.ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageEditActivity.ThemeViewHolder holder, int position) {
        // thumb.d is used as a drawable resource id.
        holder.imageView.setImageResource(items[position].thumb.d);
        holder.imageView.setBackgroundResource(R.drawable.image_theme_item_bg);
        // Only in theme mode is the cell at selectedIndex marked selected, and stamps never are.
        holder.imageView.setSelected(items == images.themes && position == activity.selectedIndex);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onClick(View v) {
        // A view that is no longer bound gives a negative position, and that tap is ignored.
        int position = activity.themeList.getChildAdapterPosition(v);
        if (position < 0) {
            return;
        }
        if (items == images.themes) {
            activity.selectedIndex = position;
            activity.applyTheme(activity.themeImage, activity.contentLayout, activity.photoView, items[position]);
            // The whole list is redrawn so that the old selection clears and the new one shows.
            notifyDataSetChanged();
        } else {
            // addStamp is expected to set activity.stampView, which the next two lines read.
            activity.addStamp(inflater, items[position], stampSelect);
            activity.contentLayout.addView(activity.stampView);
            // The new stamp becomes current: it gets its buttons and comes to the front, and the
            // other stamps lose their buttons.
            stampSelect.onItemTouched(activity.stampView, 1);
        }
    }
}
