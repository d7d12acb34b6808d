/*
 * Schedules comments onto a DanmuView through a Handler on the main looper. start copies the list
 * into the queue and posts shootNext, which fires the next comment and reposts itself INTERVAL
 * later until the queue is spent. stop cancels the pending post and empties both the queue and the
 * view; release also drops the listener.
 */
package com.teldalin.cronus.ui.widget.Danmu;

import android.os.Handler;
import android.os.Looper;

import com.teldalin.cronus.bean.news.CommentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a news item's comments as a barrage on a DanmuView: one comment every INTERVAL ms, each
 * crossing the view in DURATION ms. The listener hears when the last one has started (never
 * for no comments).
 */
public class DanmuController {

    public interface Listener {
        void onFinished();
    }

    static final long INTERVAL = 1500;
    static final long DURATION = 7000;

    private final DanmuView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CommentItem> queue = new ArrayList<>();
    private int next;
    /**
     * Never reset, so lines keep cycling across starts and the user's own comments; DanmuView
     * takes it modulo its line count.
     */
    private int line;
    private Listener listener;

    private final Runnable shootNext = new Runnable() {
        @Override
        public void run() {
            if (next < queue.size()) {
                view.shoot(queue.get(next++).content, line++, DURATION);
                handler.postDelayed(this, INTERVAL);
            } else if (listener != null && !queue.isEmpty()) {
                listener.onFinished();
            }
        }
    };

    public DanmuController(DanmuView view, String newsId, String newsType) {
        this.view = view;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Plays the comments from the first one; a barrage already playing is cleared.
     */
    public void start(List<CommentItem> comments) {
        stop();
        queue.addAll(comments);
        handler.post(shootNext);
    }

    public void stop() {
        handler.removeCallbacks(shootNext);
        queue.clear();
        next = 0;
        view.clear();
    }

    public void release() {
        stop();
        listener = null;
    }

    /**
     * The user's own new comment flies at once.
     */
    public void addComment(CommentItem comment) {
        view.shoot(comment.content, line++, DURATION);
    }
}
