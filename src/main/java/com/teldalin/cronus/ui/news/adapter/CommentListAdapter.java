/*
 * Binds the public items list into old_comment_item rows and sends each row's delete tap to one
 * Listener, by position. The adapter reads items live and never copies them, so callers change
 * items directly and then call notifyDataSetChanged.
 */
package com.teldalin.cronus.ui.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldalin.cronus.R;
import com.teldalin.cronus.bean.news.CommentItem;
import com.teldalin.cronus.config.AppSession;

import java.util.ArrayList;
import java.util.List;

import app.image.DraweeUtils;
import app.util.TimeUtils;

/**
 * A news item's comments, newest first: avatar, nickname, time and text; the signed-in user's
 * own comments have a delete button, which tells the listener.
 */
public class CommentListAdapter extends BaseAdapter {

    public interface Listener {
        void onDelete(int position);
    }

    /**
     * getCount and getView read this list directly. It must be changed on the UI thread and
     * followed by notifyDataSetChanged before the list draws again.
     */
    public final List<CommentItem> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private Listener listener;

    public CommentListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CommentItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // There is no view holder: each bind looks up the row's views again, whether the row is
        // new or recycled.
        if (view == null) {
            view = inflater.inflate(R.layout.old_comment_item, parent, false);
        }
        CommentItem item = items.get(position);
        DraweeUtils.setImageUrl((SimpleDraweeView) view.findViewById(R.id.comment_avatar), item.portrait);
        ((TextView) view.findViewById(R.id.comment_nickname)).setText(item.nickName);
        ((TextView) view.findViewById(R.id.comment_time)).setText(TimeUtils.formatRelativeTime(item.createTime));
        ((TextView) view.findViewById(R.id.comment_content)).setText(item.content);
        View delete = view.findViewById(R.id.comment_delete);
        // The button shows only when the comment's userId is non-null and equals
        // AppSession.userId. Any other case, including a null userId, hides it.
        delete.setVisibility(item.userId != null && item.userId.equals(AppSession.userId) ? View.VISIBLE : View.GONE);
        // Set on every bind so a recycled row reports the position it was last bound to, not the
        // one it was created for.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(position);
                }
            }
        });
        return view;
    }
}
