/*
 * Backs a list of search keywords with the list passed in, which it keeps and changes in place
 * instead of copying it. addKeyword moves or inserts a keyword at the top and refreshes the list.
 * getView shows each keyword in a plain one-line platform row, reusing a recycled row when there
 * is one.
 */
package com.teldalin.cronus.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The keywords searched, the latest first, each once.
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> keywords;

    public SearchHistoryAdapter(Context context, List<String> keywords) {
        this.context = context;
        this.keywords = keywords;
    }

    public void addKeyword(String keyword) {
        // Removing an equal entry first keeps each keyword once: adding "b" to [a, b, c] gives [b,
        // a, c].
        keywords.remove(keyword);
        keywords.add(0, keyword);
        notifyDataSetChanged();
    }

    /**
     * The adapter's own list: a change to it shows after notifyDataSetChanged.
     */
    public List<String> getKeywords() {
        return keywords;
    }

    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public String getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when a keyword moves to the top.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(keywords.get(position));
        return view;
    }
}
