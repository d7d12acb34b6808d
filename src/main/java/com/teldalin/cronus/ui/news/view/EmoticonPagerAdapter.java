/*
 * Pager adapter over a three-level array read as emoticons[page][row][item]. Each page is built in
 * code as a vertical stack of rows whose items share the row's width equally. The adapter is also
 * every item's click listener, so a tap puts that item's text into CommentActivity's input.
 */
package com.teldalin.cronus.ui.news.view;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The emoticon pages: rows of one or two emoticons; a tap puts one into the comment at the
 * cursor.
 */
class EmoticonPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private final CommentActivity activity;
    private final String[][][] emoticons;

    EmoticonPagerAdapter(CommentActivity activity, String[][][] emoticons, LayoutInflater inflater) {
        this.activity = activity;
        this.emoticons = emoticons;
    }

    @Override
    public int getCount() {
        // One page per outer entry; an empty array gives no pages.
        return emoticons.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        for (String[] line : emoticons[position]) {
            LinearLayout row = new LinearLayout(activity);
            for (String emoticon : line) {
                TextView item = new TextView(activity);
                item.setText(emoticon);
                item.setGravity(Gravity.CENTER);
                item.setPadding(0, 12, 0, 12);
                item.setOnClickListener(this);
                // Width 0 with weight 1 splits a row evenly: a row of one emoticon gets the full
                // width, and a row of two gives each half.
                row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            page.addView(row);
        }
        // The pager requires the page to be added here, and the returned key is the view itself,
        // which isViewFromObject compares by identity.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View v) {
        EditText input = activity.inputHolder.inputEdit;
        // A selection index is -1 when the input has no cursor, so the clamp sends the emoticon to
        // position 0.
        int start = Math.max(input.getSelectionStart(), 0);
        int end = Math.max(input.getSelectionEnd(), 0);
        // A backward selection has start after end, and min and max reorder them, so a selection
        // from 5 back to 2 replaces 2 to 5; with a bare cursor start equals end and the text is
        // inserted.
        input.getText().replace(Math.min(start, end), Math.max(start, end), ((TextView) v).getText());
    }
}
