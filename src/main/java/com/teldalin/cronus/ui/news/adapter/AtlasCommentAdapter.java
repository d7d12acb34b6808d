/*
 * Adds row-level tap and long-press callbacks to CommentListAdapter's rows, plus a signal when the
 * last row is bound. setOnActionListener only forwards to the base class's listener, which the
 * delete button calls. Each callback is optional: a null listener makes its event do nothing.
 */
package com.teldalin.cronus.ui.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalin.cronus.R;

/**
 * The atlas comments of the moderation screen: a tap on a row, a long press on it, its delete
 * button (the action) and the showing of the last row each tell their listener.
 */
public class AtlasCommentAdapter extends CommentListAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position, TextView contentView);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface OnDataListener {
        void onLastItemShown();
    }

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private OnDataListener dataListener;

    public AtlasCommentAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnActionListener(Listener listener) {
        setListener(listener);
    }

    public void setOnDataListener(OnDataListener listener) {
        dataListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The base class binds the row and its delete button first. The listeners below are set
        // afterwards on the row itself.
        View view = super.getView(position, convertView, parent);
        final TextView content = (TextView) view.findViewById(R.id.comment_content);
        // Listeners are set on every bind because rows are recycled. Each closure keeps this
        // bind's position and content view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(position, content);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(position);
                }
                // Returning true, even with no listener, consumes the long press so that the row's
                // tap does not also fire.
                return true;
            }
        });
        // This fires each time the last row is bound, not just once, so scrolling back to it calls
        // the listener again. With a single comment, position 0 triggers it.
        if (position == getCount() - 1 && dataListener != null) {
            dataListener.onLastItemShown();
        }
        return view;
    }
}
