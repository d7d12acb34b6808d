/*
 * Lists the text sizes for StyleActivity and checks the row at sizeIndex. The sizes and texts
 * arrays pair up by index. While binding the chosen row, it hands that row's icon view to the
 * activity as sizeIcon, so StyleItemClickListener can hide the mark on the next tap without
 * searching for it.
 */
package com.teldalin.cronus.ui.center;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teldalin.cronus.R;

/**
 * The text sizes of the style screen, each label in its own size; the chosen one is checked.
 */
class StyleSizeAdapter extends BaseAdapter {

    private final StyleActivity activity;
    /**
     * Sizes are in sp, one per label. The array must be at least as long as texts, which sets the
     * row count.
     */
    private final int[] sizes;
    private final String[] texts;

    StyleSizeAdapter(StyleActivity activity, int[] sizes, String[] texts) {
        this.activity = activity;
        this.sizes = sizes;
        this.texts = texts;
    }

    @Override
    public int getCount() {
        return texts.length;
    }

    @Override
    public String getItem(int position) {
        return texts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StyleActivity.StyleViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.style_size_item, parent, false);
            holder = new StyleActivity.StyleViewHolder();
            holder.labelView = convertView.findViewById(R.id.style_size_label);
            holder.iconView = convertView.findViewById(R.id.style_size_icon);
            convertView.setTag(holder);
        } else {
            holder = (StyleActivity.StyleViewHolder) convertView.getTag();
        }
        holder.labelView.setText(texts[position]);
        // COMPLEX_UNIT_SP makes each label follow the user's font scale, so a size of 18 means 18
        // sp.
        holder.labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizes[position]);
        if (position == activity.sizeIndex) {
            // The latest bind of the chosen row wins, so sizeIcon points at the view that shows it
            // now.
            activity.sizeIcon = holder.iconView;
        }
        // This is set on every bind because a recycled view may come from the checked row.
        holder.iconView.setVisibility(position == activity.sizeIndex ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
