/*
 * Shows a paged list of comments for one news item, identified by the "newsId" and "newsType"
 * intent extras, in a ListView backed by AtlasCommentAdapter. onCreate finds the list and the
 * loading layout, then readIntentExtras reads the ids, installs the scroll listener and calls
 * initViews, which builds the request parameters, inflates the header and footer views, attaches
 * the adapter and asks for the first page. Each later page request uses the last loaded item as
 * its cursor. Remote calls are stored by slot in the requests array (slot 1 for page loads, slot 2
 * for deletes), and every stored call is cancelled in onDestroy.
 */
package com.teldalin.cronus.ui.news.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.bean.news.CommentDelete;
import com.teldalin.cronus.bean.news.CommentItem;
import com.teldalin.cronus.bean.news.CommentParam;
import com.teldalin.cronus.remote.RemoteApi;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.ui.news.adapter.AtlasCommentAdapter;
import com.teldalin.cronus.ui.widget.ConfirmDialog;
import com.teldalin.cronus.ui.widget.NewsLoadingLayout;

public class AtlasCommentListActivity extends GestureBaseActivity {
    View noCommentView;
    View headerView;
    View endFooter;
    View loadingView;
    ListView commentList;
    AtlasCommentAdapter adapter;
    TextView highlightView;
    int commentCount;
    private String newsId;
    private String newsType;
    private CommentParam commentParam;
    private LayoutInflater inflater;
    NewsLoadingLayout loadingLayout;
    /**
     * Holds pending remote calls by slot so that a new request can cancel the one it replaces and
     * onDestroy can cancel them all.
     */
    RemoteCall[] requests = new RemoteCall[3];
    Handler handler = new Handler();
    /**
     * Wraps clearHighlight in a Runnable, so it can be run through the handler field.
     */
    Runnable clearHighlightTask = new ClearHighlightTask();
    Boolean refreshing = false;
    Boolean loadingMore = false;
    boolean allLoaded = false;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_atlas_comment);
        setGestureEnabled(true);

        commentList = (ListView) findViewById(R.id.atlas_comment_list);
        loadingLayout = (NewsLoadingLayout) findViewById(R.id.image_loading);
        // Must come after the two findViewById calls, because it sets the scroll listener on
        // commentList, and initViews ends in loadComments, which uses loadingLayout.
        readIntentExtras();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        newsId = intent.getStringExtra("newsId");
        newsType = intent.getStringExtra("newsType");
        setupScrollListener();
        initViews();
    }

    private void initViews() {
        inflater = LayoutInflater.from(this);
        // Built only after readIntentExtras has set newsId and newsType, which the parameters
        // carry for every page request.
        commentParam = new CommentParam(newsId, newsType, CommentParam.PAGE_SIZE);
        noCommentView = inflater.inflate(R.layout.detail_comment_none, null);
        headerView = inflater.inflate(R.layout.comment_item_header, null);
        endFooter = inflater.inflate(R.layout.comment_item_empty, null);
        loadingView = inflater.inflate(R.layout.search_wait_loading_layout, null);
        commentList.setAdapter(getAdapter());
        loadComments();
    }

    private void setupScrollListener() {
        commentList.setOnScrollListener(new ScrollListener(this));
    }

    /**
     * The adapter and its click, long-click and action listeners are created only on the first
     * call. The data listener is replaced on every call. loadComments reads adapter.items
     * directly, so this must have run first, as initViews does.
     */
    public AtlasCommentAdapter getAdapter() {
        if (adapter == null) {
            adapter = new AtlasCommentAdapter(this);
            adapter.setOnItemClickListener(new ItemClickListener(this));
            adapter.setOnItemLongClickListener(new ItemLongClickListener(this));
            adapter.setOnActionListener(new ItemActionListener(this));
        }
        adapter.setOnDataListener(new CommentAdapterListener(this));
        return adapter;
    }

    public void loadComments() {
        // Cancels a page load that is still pending, so that at most one page request is in
        // flight.
        if (requests[1] != null) {
            requests[1].cancel();
            requests[1] = null;
        }

        // On the first load the list is empty, and the parameters keep their initial cursor. After
        // that, the last item's createTime, commentId and engine go into the request. For example,
        // if the last item has createTime 500, the next request carries cursor 500 together with
        // that item's id.
        if (adapter.items.size() > 0) {
            CommentItem lastItem = adapter.items.get(adapter.items.size() - 1);
            commentParam.cursor = lastItem.createTime;
            commentParam.commentId = lastItem.commentId;
            commentParam.engine = lastItem.engine;
        }

        requests[1] = RemoteApi.request(commentParam, new LoadCommentsListener(this));
        // Removes any click handler from the loading logo while the request is pending.
        loadingLayout.findViewById(R.id.img_detail_loading_logo).setOnClickListener(null);
    }

    /**
     * Replaces any earlier highlight with a white background over the whole text, then drops the
     * reference, so a second call does nothing.
     */
    public void clearHighlight() {
        if (highlightView != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(highlightView.getText());

            builder.setSpan(new BackgroundColorSpan(Color.WHITE), 0, highlightView.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            highlightView.setText(builder);
            highlightView = null;
        }
    }

    /**
     * Positions outside the list are ignored.
     */
    public void deleteComment(int position) {
        if (position >= 0 && position < adapter.items.size()) {
            CommentItem item = adapter.items.get(position);
            // A server delete is sent only when the item has a commentId. The item is removed from
            // the list either way.
            if (item.commentId != null) {
                CommentDelete delete = new CommentDelete();
                delete.commentId = item.commentId;
                delete.messageId = newsId;
                delete.messageType = newsType;
                requests[2] = RemoteApi.request(delete, new DeleteCommentListener(this));
            }

            // When the last remaining item is about to go, the header and end footer are swapped
            // for the no-comment view. Removing noCommentView before adding it keeps it from being
            // attached twice.
            if (adapter.items.size() == 1) {
                commentList.removeHeaderView(headerView);
                commentList.removeFooterView(endFooter);
                commentList.removeFooterView(noCommentView);
                commentList.addFooterView(noCommentView);
            }
            adapter.items.remove(position);
            adapter.notifyDataSetChanged();
            commentCount--;
        }
    }

    /**
     * Only shows a confirmation dialog naming the user, and only for an in-range item that has a
     * commentId. The dialog's listener receives the userId.
     */
    final void confirmMuteUser(int position) {
        if (position >= 0 && position < adapter.items.size()) {
            CommentItem item = adapter.items.get(position);
            if (item.commentId != null) {
                String userId = item.userId;

                ConfirmDialog.show(this, item.nickName + "将要被禁言，想好喽？", "确定", "取消", new MuteUserListener(this, userId));

            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every stored call that is still held.
        for (RemoteCall call : requests) {
            if (call != null) {
                call.cancel();
            }
        }
    }

    private class ClearHighlightTask implements Runnable {
        @Override
        public void run() {
            clearHighlight();
        }
    }
}
