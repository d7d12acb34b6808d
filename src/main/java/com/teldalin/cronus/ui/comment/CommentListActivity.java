/*
 * Shows the comments for one news item, either the full list or, when the intent carries a
 * comment, that comment as a header above its replies. initData reads the intent extras, and
 * initView builds a CommentListController, attaches a LoadCallback and starts loading behind a
 * loading overlay. The full list loads top comments first, and on success that chains into the
 * first page of all comments; a single comment loads its reply page directly. finish returns the
 * comment count to the caller, and for a single comment also up to two replies and its like state.
 * Rows that open reply screens report back through onActivityResult to the controller.
 */
package com.teldalin.cronus.ui.comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.base.BaseActivity;
import com.teldalin.cronus.ui.comment.holder.CommentItemHolder;
import com.teldalin.dream.network.HttpError;
import com.teldalin.dream.network.model.comment.CommentItemInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.callback.LoadCallback;
import comment.CommentHolderEnv;

public class CommentListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView commentRecyclerView;
    private CommentListController commentController;

    private View detailBottomLayout;

    /**
     * The comment whose replies are shown, or null for the full list. It selects the title, the
     * header view, the first request and the shape of the result set in finish.
     */
    private CommentItemInfo commentItem;

    private String newsId;
    private String newsType;
    private boolean supportImage;
    private boolean autoEdit;
    /**
     * Set by onPageLoaded and handed back to the caller in finish.
     */
    private boolean commentForbidden;
    private int commentCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        // These keys match the extras CommentListController puts when it opens this screen from a
        // list row.
        newsId = intent.getStringExtra("newsId");
        newsType = intent.getStringExtra("newsType");
        supportImage = intent.getBooleanExtra("commentSupportImage", false);
        autoEdit = intent.getBooleanExtra("commentAutoEdit", false);
        commentItem = (CommentItemInfo) intent.getSerializableExtra("commentItem");
    }

    @Override
    protected void initView() {
        findViewById(R.id.img_title_back).setOnClickListener(this);
        if (commentItem == null) {
            ((TextView) findViewById(R.id.text_title_word)).setText("全部评论");
        } else {
            ((TextView) findViewById(R.id.text_title_word)).setText("评论详情");
        }
        commentRecyclerView = findViewById(R.id.comment_list);
        detailBottomLayout = findViewById(R.id.detail_bottom_layout);
        // Only the editor entry of the bottom bar stays in use here; the count and share parts are
        // hidden.
        findViewById(R.id.details_comment_count_layout).setVisibility(View.GONE);
        findViewById(R.id.details_share_layout).setVisibility(View.GONE);
        findViewById(R.id.details_comment_editor).setOnClickListener(this);
        // Order matters: bindRecyclerView creates the adapter, and addHeaderView only adds a view
        // once that adapter exists. A null header, which is what full-list mode produces, is
        // skipped.
        commentController = new CommentListController(this, newsId, newsType, commentItem, supportImage).bindRecyclerView(commentRecyclerView)
                .addHeaderView(buildHeaderCommentView()).setListener(new LoadCallback() {
                    @Override
                    public void onPageLoaded(boolean forbidden, int totalComment) {
                        commentForbidden = forbidden;
                        commentCount = totalComment;
                        // A forbidden response hides the whole bottom bar, so the editor entry
                        // goes with it.
                        detailBottomLayout.setVisibility(forbidden ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onLoadResult(HttpError httpError, boolean hot) {
                        // Results drive this flow only while the overlay shows. Later page loads
                        // triggered by scrolling also arrive here and are ignored.
                        if (isLoadingShowing()) {
                            if (httpError == HttpError.SUCCESS) {
                                // hot true means the hot-comments request finished; on
                                // success the full list is loaded next, so the overlay stays until
                                // both are done.
                                if (hot) {
                                    commentController.loadCommentPage();
                                } else {
                                    commentRecyclerView.scrollToPosition(0);
                                    hideLoading();
                                    // The editor opens by itself when the caller asked for it or
                                    // when no comments came back.
                                    if (autoEdit || commentController.getCommentList() == null || commentController.getCommentList().isEmpty()) {
                                        commentController.openEditor();
                                    }
                                }
                                return;
                            }
                            // A network failure gets its own message; every other failure shares a
                            // generic load-failure message.
                            int errId = httpError == HttpError.NETWORK_ERROR ? com.teldalin.dream.widget.R.string.network_fail_msg : com.teldalin.dream.widget.R.string.loading_fail_msg;
                            // Retry repeats whichever request failed, chosen by hot.
                            showError(errId, v -> retryLoad(hot, v));
                        }
                    }

                    private void retryLoad(boolean hot, View v) {
                        if (hot) {
                            commentController.loadTopComments();
                        } else {
                            commentController.loadCommentPage();
                        }
                    }
                });
        // In full-list mode the first request is for hot comments. Its success callback (hot true)
        // then calls loadCommentPage, so the overlay covers both requests.
        showLoading();
        if (commentItem != null) {
            commentController.loadCommentPage();
        } else {
            commentController.loadTopComments();
        }
    }

    /**
     * Renders the parent comment with a normal CommentItemHolder, then hides its reply, operation
     * and delete parts and sets a fixed background so it reads as a header. Returns null in
     * full-list mode.
     */
    private View buildHeaderCommentView() {
        if (commentItem != null) {
            View commentItemView = LayoutInflater.from(this).inflate(R.layout.comment_item_view, null);
            CommentHolderEnv commentHolderEnv = new CommentHolderEnv(this, newsId, newsType);
            CommentItemHolder commentItemHolder = new CommentItemHolder(commentItemView, commentHolderEnv);
            commentItemHolder.setComment(commentItem);
            commentItemView.findViewById(R.id.header_assist_layout).setVisibility(View.VISIBLE);
            commentItemView.findViewById(R.id.bottom_operation_layout).setVisibility(View.GONE);
            commentItemView.findViewById(R.id.comment_reply_layout).setVisibility(View.GONE);
            commentItemView.findViewById(R.id.comment_delete).setVisibility(View.GONE);
            commentItemView.setBackgroundColor(0xfff5f5f5);
            return commentItemView;
        }
        return null;
    }

    @Override
    public void finish() {
        // No result is set while the overlay is still showing, so leaving mid-load returns nothing
        // to the caller.
        if (!isLoadingShowing()) {
            if (commentItem != null) {
                Intent intent = new Intent();
                if (commentController != null && commentController.getCommentList() != null) {
                    List<CommentItemInfo> commentList = new ArrayList<>();
                    // At most two replies go back. With 5 replies, items 0 and 1 are copied into a
                    // new list; with 2 or fewer, the adapter's own list is passed as is.
                    if (commentController.getCommentList().size() > 2) {
                        commentList.addAll(commentController.getCommentList().subList(0, 2));
                    } else {
                        commentList = commentController.getCommentList();
                    }
                    intent.putExtra("commentReplyList", (Serializable) commentList);
                }
                // The keys here match those read by CommentListController.onReplyResult.
                intent.putExtra("commentCount", commentCount);
                intent.putExtra("likeStatus", commentItem.likeStatus);
                intent.putExtra("totalLikeCount", commentItem.totalLikeCount);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_OK, new Intent().putExtra("commentCount", commentCount).putExtra("commentForbidden", commentForbidden));
            }
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the reply screen's; the editor's image picker answers here too.
        if (commentController != null && requestCode == 0) {
            commentController.onReplyResult(resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_title_back) {
            finish();
        } else if (v.getId() == R.id.details_comment_editor) {
            // Taps are ignored while the initial load overlay is up.
            if (commentController != null && !isLoadingShowing()) {
                commentController.openEditor();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes pending requests so their callbacks no longer update the adapter, and closes
        // any open editor.
        if (commentController != null) {
            commentController.cancelRequests();
        }
        super.onDestroy();
    }
}
