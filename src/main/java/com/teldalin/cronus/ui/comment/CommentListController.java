/*
 * Manages a comment list for one news item, or the replies to a parent comment when one is given.
 * It owns the RecyclerView adapter, issues paged requests, posts new comments and opens the
 * editor. bindRecyclerView must be called first because it creates the adapter; addHeaderView and
 * setListener follow. Loading goes through loadTopComments (hot section, request slot 0) and
 * loadCommentPage (all comments, slot 1); each callback clears its slot, updates paging state,
 * inserts rows and reports to the LoadCallback. sendComment checks and throttles input, inserts
 * the comment locally at once, then posts it (slot 2), uploading any image first (slot 3). Row
 * clicks arrive through the CommentListener set on the shared CommentHolderEnv.
 */
package com.teldalin.cronus.ui.comment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.cronus.app.UserManager;
import com.teldalin.cronus.ui.center.LoginActivity;
import com.teldalin.cronus.ui.center.RegisterActivity;
import com.teldalin.cronus.ui.comment.adapter.CommentAdapter;
import com.teldalin.cronus.ui.comment.holder.CommentItemHolder;
import com.teldalin.cronus.utils.DialogUtils;
import com.teldalin.dream.network.HttpError;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.network.ResultCallback;
import com.teldalin.dream.network.model.Messages;
import com.teldalin.dream.network.model.comment.CommentItemInfo;
import com.teldalin.dream.network.model.comment.CommentLevel;
import com.teldalin.dream.network.model.comment.CommentParam;
import com.teldalin.dream.network.model.news.ImageInfo;
import com.teldalin.dream.network.model.user.UserInfo;
import com.teldalin.dream.utils.network.NetworkMonitor;
import com.teldalin.dream.widget.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.callback.CommentListener;
import app.callback.LoadCallback;
import app.callback.NewsListener;
import comment.CommentHolderEnv;
import io.reactivex.disposables.Disposable;
import app.util.ClipboardUtil;
import app.util.ToastUtils;

public class CommentListController {
    /**
     * Created in bindRecyclerView. Most methods use it without a null check, so binding must
     * happen before loading or sending.
     */
    private CommentAdapter adapter;
    // 请求上下文
    private CommentHolderEnv requestContext;
    // 回调
    private LoadCallback listener;
    // 编辑输入框
    private CommentEditorFragment editorFragment;
    // 已发表评论内容集合,用于过滤重复发送
    private List<String> sentContents;
    // 最近评论时间
    private long lastSendTime;
    // 顶部没有数据了
    private boolean topReached;
    // 底部没有数据了
    private boolean bottomReached;
    // 全部评论正在加载
    private boolean pageLoading = true;

    /**
     * Null in full-list mode. When set, it selects the replies endpoint, the editor hints, and the
     * level and parent info attached to sent comments.
     */
    private CommentItemInfo parentComment;

    // 热门请求分页
    private int hotPageIndex = 1;
    // 全部评论请求分页
    private int pageIndex = 1;
    // 是否支持图片评论
    private boolean supportImage;
    // 是否禁止评论
    private boolean forbidden;
    // 评论总数量
    private int totalCount;
    // 网络请求
    // 0: 加载热门评论
    // 1: 加载全部评论
    // 2: 提交评论
    // 3: 上传评论图片
    private Disposable[] requests = new Disposable[4];

    /**
     * Set by bindRecyclerView. Used to scroll to an inserted comment and to find the last visible
     * item.
     */
    private RecyclerView recyclerView;

    public CommentListController(FragmentActivity activity, String newsId, String type, CommentItemInfo commentItem, boolean supportImage) {
        parentComment = commentItem;
        this.supportImage = supportImage;
        // listType is 0 for the full list and 1 for a reply view; onCommentClicked branches on it.
        requestContext = new CommentHolderEnv(activity, newsId, type, commentItem == null ? 0 : 1);
        requestContext.setCommentListener(new CommentListener() {
            @Override
            public void onCommentDeleted(CommentItemInfo deleteComment) {
                // This callback removes the given comment, from both sections when it shows in
                // both; the total drops by one.
                if (adapter.removeComment(deleteComment) > 0) {
                    totalCount--;
                }
                if (listener != null) {
                    listener.onPageLoaded(forbidden, totalCount);
                }
            }

            @Override
            public void onCommentClicked(CommentItemInfo commentItem, boolean autoEdit) {
                // The marker rows act as controls. The hot-section end row loads more hot comments
                // unless the hot section is exhausted. The all-section end row loads the next
                // page. The empty placeholder opens the editor.
                if (commentItem == CommentAdapter.HOT_END_MARKER) {
                    if (!topReached) {
                        loadTopComments();
                    }
                } else if (commentItem == CommentAdapter.ALL_END_MARKER) {
                    loadCommentPage();
                } else if (commentItem == CommentAdapter.EMPTY_PLACEHOLDER) {
                    openEditor();
                } else if (requestContext.listType == 0) {
                    // In full-list mode, a normal comment opens a reply screen with request code
                    // 0. Its result returns through the activity to onReplyResult.
                    requestContext.activity.startActivityForResult(new Intent(requestContext.activity, CommentListActivity.class)
                            .putExtra("newsId", requestContext.newsId)
                            .putExtra("newsType", requestContext.newsType)
                            .putExtra("commentSupportImage", supportImage)
                            .putExtra("commentAutoEdit", autoEdit)
                            .putExtra("commentItem", commentItem), 0);
                } else {
                    // In a reply view, tapping a reply opens the editor aimed at that reply.
                    openEditorFor(commentItem);
                }
            }

            @Override
            public void onImageResend(CommentItemInfo commentItem) {
                // A resend repeats the whole upload-then-post sequence on the same comment object.
                submitImageComment(commentItem);
            }
        });
    }

    /**
     * Switches to another news item. Only the two load requests (slots 0 and 1) are disposed; any
     * post or upload still runs. Paging, duplicate history and end flags are reset and the adapter
     * is emptied. pageLoading is left true, so scrolling starts no page load until a
     * loadCommentPage response clears it.
     */
    public void changeNews(String newsId, String type) {
        for (int i = 0; i < 2; i++) {
            if (requests[i] != null) {
                requests[i].dispose();
                requests[i] = null;
            }
        }
        requestContext.newsId = newsId;
        requestContext.newsType = type;
        if (sentContents != null) {
            sentContents.clear();
        }
        hotPageIndex = 1;
        pageIndex = 1;
        pageLoading = true;
        topReached = false;
        bottomReached = false;
        adapter.setLoaderState(false);
        adapter.clearComments();
    }

    /**
     * Checks run in order: connectivity, the 5 s throttle, empty input, text validity (text-only
     * sends), then duplicates. Any failure shows a toast and returns without sending.
     */
    public void sendComment(String content, ImageInfo imgUrl, CommentItemInfo replayComment) {
        if (!NetworkMonitor.isConnected()) {
            ToastUtils.showContextToastResource(requestContext.activity, R.string.network_fail_msg, Toast.LENGTH_SHORT);
            return;
        }
        long newTime = System.currentTimeMillis();
        // With lastSendTime 10000 and now 14000, 15000 > 14000, so the send is refused; from 15000
        // on it goes through. lastSendTime starts at 0, so the first send passes.
        if (lastSendTime + 5000 > newTime) {
            ToastUtils.showContextToastResource(requestContext.activity, com.teldalin.cronus.R.string.comment_send_finish, Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(content) && imgUrl == null) {
            ToastUtils.showContextToastResource(requestContext.activity, com.teldalin.cronus.R.string.comment_send_empty, Toast.LENGTH_SHORT);
            return;
        }
        if (imgUrl == null && !ClipboardUtil.isValidContent(content, 1)) {
            ToastUtils.showContextToastResource(requestContext.activity, com.teldalin.cronus.R.string.comment_send_judge, Toast.LENGTH_SHORT);
            return;
        }
        // The duplicate key is the content, a comma, then the image url, or nothing without an
        // image. Text "hi" with no image gives "hi,".
        if (sentContents != null && sentContents.contains(content + "," + (imgUrl == null ? "" : imgUrl.url))) {
            ToastUtils.showContextToastResource(requestContext.activity, com.teldalin.cronus.R.string.comment_send_repetition, Toast.LENGTH_SHORT);
            return;
        }
        // The time and key are recorded before any network call. A post that later fails still
        // counts toward the throttle and the duplicate check.
        lastSendTime = newTime;
        if (sentContents == null) {
            sentContents = new ArrayList<>();
        }
        sentContents.add(content + "," + (imgUrl == null ? "" : imgUrl.url));
        UserInfo userInfo = UserManager.getUser();
        CommentItemInfo sendInfo = new CommentItemInfo();
        sendInfo.nickName = ClipboardUtil.formatNickName(userInfo.nickName);
        sendInfo.portrait = userInfo.portrait;
        sendInfo.content = content;
        sendInfo.userId = userInfo.uId;
        sendInfo.createTime = newTime;
        sendInfo.engine = "DYNAMIC";
        sendInfo.likeStatus = 0;
        if (parentComment != null) {
            int level;
            CommentItemInfo.CommentParentInfo parentInfo = new CommentItemInfo.CommentParentInfo();
            if (replayComment != null) {
                // For a reply to a reply, the level is one above the target. The thread id is the
                // target's own id at level 1, otherwise its parent's id. replyCommentId always
                // names the target.
                level = replayComment.level + 1;
                if (replayComment.level == 1) {
                    parentInfo.commentId = replayComment.commentId;
                } else if (replayComment.level > 1 && replayComment.parentCommentInfo != null) {
                    parentInfo.commentId = replayComment.parentCommentInfo.commentId;
                }
                parentInfo.replyCommentId = replayComment.commentId;
                parentInfo.nickName = replayComment.nickName;
                parentInfo.userId = replayComment.userId;
            } else {
                // Replying to the parent itself makes it both the thread and the reply target.
                level = parentComment.level + 1;
                parentInfo.commentId = parentInfo.replyCommentId = parentComment.commentId;
                parentInfo.userId = parentComment.userId;
            }
            // The level is capped at 2: replying to a level 2 reply gives 3, which is stored as 2.
            sendInfo.level = level > 2 ? 2 : level;
            sendInfo.parentCommentInfo = parentInfo;
        }
        // Image only gives PICTURE, image plus text gives MIXED, and no image gives WORD.
        if (imgUrl != null) {
            List<ImageInfo> infos = new ArrayList<>();
            infos.add(imgUrl);
            sendInfo.imageInfoList = infos;
            if (TextUtils.isEmpty(content)) {
                sendInfo.commentContentType = CommentItemInfo.CommentContentType.PICTURE;
            } else {
                sendInfo.commentContentType = CommentItemInfo.CommentContentType.MIXED;
            }
        } else {
            sendInfo.commentContentType = CommentItemInfo.CommentContentType.WORD;
        }
        if (imgUrl == null) {
            submitComment(sendInfo);
        } else {
            submitImageComment(sendInfo);
        }
        if (editorFragment != null && editorFragment.isAdded()) {
            editorFragment.dismissAllowingStateLoss();
        }
        // The comment shows before the server answers. Later callbacks update this same object and
        // refresh its row.
        int insertIndex = adapter.insertComment(sendInfo);
        if (requestContext.listType == 0 && insertIndex > 0) {// 滚动到新插入的评论
            recyclerView.scrollToPosition(insertIndex);
        }
        // The count rises at once and is reported, so the activity can return it as commentCount.
        totalCount++;
        if (listener != null) {
            listener.onPageLoaded(forbidden, totalCount);
        }
    }

    /**
     * The response is written into the same CommentItemInfo the adapter holds. The row is
     * refreshed whether or not the post succeeded.
     */
    private void submitComment(CommentItemInfo commentInfo) {
        requests[2] = NetworkApi.postComment(requestContext.newsId, requestContext.newsType, commentInfo, new ResultCallback<Messages.BOOL_OBJ>() {
            @Override
            public void onResult(Messages.BOOL_OBJ res, HttpError error) {
                requests[2] = null;
                if (res != null && res.data) {// 发送成功后用服务端返回的数据更新评论
                    // Attached values are applied only when they are Strings; createTime is parsed
                    // from its string as a long.
                    if (res.attached != null && res.attached instanceof Map) {
                        Map attachedMap = (Map) res.attached;
                        Object commentId = attachedMap.get("commentId");
                        Object createTime = attachedMap.get("createTime");
                        Object portrait = attachedMap.get("portrait");
                        if (commentId instanceof String) {
                            commentInfo.commentId = (String) commentId;
                        }
                        if (createTime instanceof String) {
                            commentInfo.createTime = Long.valueOf((String) createTime);
                        }
                        if (portrait instanceof String) {
                            commentInfo.portrait = (String) portrait;
                        }
                    }
                }
                adapter.refreshComment(commentInfo);
            }
        });
    }

    /**
     * Uploads the comment's local image, then posts the comment with the uploaded image's url. A
     * failed upload marks the comment as failed, so its row offers to resend it.
     */
    private void submitImageComment(CommentItemInfo commentInfo) {
        // image.url is what gets uploaded. On success, slot 0 is replaced by an ImageInfo carrying
        // the returned url with the same width and height.
        ImageInfo image = commentInfo.imageInfoList.get(0);
        // The flag is cleared before every attempt, including resends from onImageResend.
        commentInfo.commentPublishFail = false;
        requests[3] = NetworkApi.uploadCommentImage(image.url, new ResultCallback<Messages.IMAGE_TOKEN>() {
            @Override
            public void onResult(Messages.IMAGE_TOKEN res, HttpError error) {
                requests[3] = null;
                if (res != null && res.data != null) {
                    commentInfo.imageInfoList.set(0, new ImageInfo(res.data.url, image.width, image.height, false));
                    submitComment(commentInfo);
                } else {
                    commentInfo.commentPublishFail = true;
                    adapter.refreshComment(commentInfo);
                }
            }
        });
    }

    /**
     * Only loadCommentPage calls this, so hot-comment responses never change forbidden or
     * totalCount. A missing level keeps the previous forbidden value. Every response that has
     * attached data triggers onPageLoaded.
     */
    private void applyCommentMeta(Messages.COMMENTS result) {
        if (result != null && result.attached != null) {
            Map attachedMap = (Map) result.attached;
            Object level = attachedMap.get("commentLevel");// 评论级别
            if (level instanceof String) {
                forbidden = CommentLevel.valueOf((String) level) == CommentLevel.FORBID;
            }
            if (forbidden) {
                // Forbidden comments empty the list, though the total count is still read and
                // reported.
                adapter.clearComments();
            }
            Object total = attachedMap.get("totalCount");// 评论总数
            if (total instanceof String) {
                totalCount = Integer.parseInt((String) total);
            }
            if (listener != null) {
                listener.onPageLoaded(forbidden, totalCount);
            }
        }
    }

    public CommentListController setListener(LoadCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Creates the adapter here, which is why this call has to come first. The scroll listener
     * checks for a next page on every scroll event.
     */
    public CommentListController bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(requestContext.activity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter = new CommentAdapter(requestContext));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            LinearLayoutManager layoutManager;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                loadMoreIfAtEnd(layoutManager);
            }

        });
        return this;
    }

    /**
     * Loads the next page when the last item is visible, no page load is pending (pageLoading
     * false) and the bottom has not been reached. Footer states used here: 0 loading, 1 after an
     * empty page, 2 after a failed load.
     */
    private void loadMoreIfAtEnd(LinearLayoutManager manager) {
        // A null argument comes from loadCommentPage's callback and falls back to the
        // RecyclerView's own manager.
        LinearLayoutManager layoutManager = manager != null ? manager : (LinearLayoutManager) recyclerView.getLayoutManager();
        // With getItemCount 20 and last visible position 19, a load starts. Setting pageLoading
        // first stops further scroll events from starting another load.
        if (!pageLoading && !bottomReached && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
            adapter.updateFooterState(0);
            pageLoading = true;
            loadCommentPage();
        }
    }

    public void openEditor() {
        openEditorFor(null);
    }

    /**
     * A null commentInfo means replying to the parent in a reply view, or a new top-level comment
     * in the full list. Otherwise that reply becomes the target and is passed on as replayComment.
     */
    public void openEditorFor(CommentItemInfo commentInfo) {
        try {
            // Nothing is shown for a finishing activity, and any exception while building or
            // showing the editor is printed and swallowed.
            if (!requestContext.activity.isFinishing()) {
                if (listener != null) {
                    listener.onEditorOpened();
                }
                // Only one editor at a time: an open one is dismissed before the new one is made.
                if (editorFragment != null && editorFragment.isAdded()) {
                    editorFragment.dismissAllowingStateLoss();
                }
                editorFragment = CommentEditorFragment.newInstance(supportImage);
                editorFragment.setCancelable(true);
                if (parentComment != null) {
                    if (commentInfo != null) {
                        editorFragment.setHint(requestContext.activity.getString(com.teldalin.cronus.R.string.comment_reply_content, commentInfo.nickName, ""));
                    } else {
                        editorFragment.setHint(requestContext.activity.getString(com.teldalin.cronus.R.string.comment_editor_hint1));
                    }
                } else {
                    editorFragment.setHint(requestContext.activity.getString(com.teldalin.cronus.R.string.comment_editor_hint2));
                }
                editorFragment.setCommentListener(new NewsListener() {
                    @Override
                    public void onCommentSent(String text, ImageInfo imgUrl) {
                        // Guests go to login, and users who are not logged in get a bind-phone
                        // dialog. Only the remaining users actually send.
                        if (UserManager.isGuest()) {
                            requestContext.activity.startActivity(new Intent(requestContext.activity, LoginActivity.class));
                        } else if (!UserManager.isLoggedIn()) {
                            DialogUtils.showCustomDialog(requestContext.activity, requestContext.activity.getString(com.teldalin.cronus.R.string.comment_bind_phone),
                                    requestContext.activity.getString(com.teldalin.cronus.R.string.comment_bind_phone_text),
                                    (dialog, position) -> onBindPhoneDialogClick(dialog, position));
                        } else {
                            sendComment(text, imgUrl, commentInfo);
                        }
                    }

                    @Override
                    public void onEditorDismissed() {
                        // Cleared on dismiss so later isAdded checks do not touch a closed
                        // fragment.
                        editorFragment = null;
                        if (listener != null) {
                            listener.onEditorClosed();
                        }
                    }

                    private void onBindPhoneDialogClick(DialogInterface dialog, int position) {
                        if (position == DialogInterface.BUTTON_POSITIVE) {
                            requestContext.activity.startActivity(new Intent(requestContext.activity, RegisterActivity.class)
                                    .putExtra(RegisterActivity.REGISTER_TYPE_KEY, RegisterActivity.TYPE_BIND_PHONE));
                        }
                    }
                });
                editorFragment.show(requestContext.activity.getSupportFragmentManager(), "CommentEdit");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before bindRecyclerView or for a null view. The header takes the full width and
     * wraps its content height.
     */
    public CommentListController addHeaderView(View view) {
        if (adapter != null && view != null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adapter.addCustomView(view);
        }
        return this;
    }

    /**
     * Returns the adapter's own list, so callers see later inserts and removals. Returns null
     * before binding.
     */
    public List<CommentItemInfo> getCommentList() {
        if (adapter != null) {
            return adapter.getComments();
        }
        return null;
    }

    /**
     * Updates the row that opened the reply screen, taken from requestContext.holder, using the
     * extras put by CommentListActivity.finish.
     */
    public void onReplyResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestContext.holder != null) {
            if (data != null && requestContext.holder instanceof CommentItemHolder) {
                CommentItemInfo commentItem = requestContext.holder.getComment();
                long replyCount = data.getIntExtra("commentCount", 0);
                // A count of 0, or a missing one, clears the displayed replies. Otherwise they are
                // replaced by the returned list of up to two.
                if (replyCount <= 0) {
                    if (commentItem.displayChildList != null) {
                        commentItem.displayChildList.clear();
                    }
                } else {
                    @SuppressWarnings("unchecked")
                    List<CommentItemInfo> commentList = (List<CommentItemInfo>) data.getSerializableExtra("commentReplyList");
                    commentItem.displayChildList = commentList;
                }
                commentItem.replyCount = replyCount;
                commentItem.likeStatus = data.getIntExtra("likeStatus", 0);
                commentItem.totalLikeCount = data.getIntExtra("totalLikeCount", 0);
                requestContext.holder.setComment(commentItem);
            }
            // The holder is cleared after any RESULT_OK. Other result codes leave it set.
            requestContext.holder = null;
        }
    }

    /**
     * Disposes all four request slots, unlike changeNews, which only disposes the two load slots.
     */
    public void cancelRequests() {
        for (int i = 0; i < requests.length; i++) {
            if (requests[i] != null && !requests[i].isDisposed()) {
                requests[i].dispose();
                requests[i] = null;
            }
        }
        if (editorFragment != null && editorFragment.isAdded()) {
            editorFragment.dismissAllowingStateLoss();
        }
    }

    public void loadCommentPage() {
        // Only one all-comments request can be pending; extra calls return at once.
        if (requests[1] != null) return;
        ResultCallback<Messages.COMMENTS> commentsResultCallback = new ResultCallback<Messages.COMMENTS>() {
            @Override
            public void onResult(Messages.COMMENTS result, HttpError error) {
                requests[1] = null;
                // Every response clears pageLoading, which lets scrolling trigger the next page.
                pageLoading = false;
                applyCommentMeta(result);
                if (result != null && result.data != null) {
                    // A non-empty page advances pageIndex, inserts the rows, then checks again
                    // whether the list end is visible, so short pages chain further loads. An
                    // empty page marks the bottom reached with footer state 1. A null result or
                    // null data sets footer 2 and leaves bottomReached false, so a later scroll
                    // retries.
                    if (result.data.size() > 0) {
                        pageIndex++;
                        adapter.insertComments(result.data, false);
                        loadMoreIfAtEnd(null);
                    } else {
                        adapter.refreshEmptyState();
                        bottomReached = true;
                        adapter.updateFooterState(1);
                    }
                } else {
                    adapter.updateFooterState(2);
                }
                if (listener != null) {
                    listener.onLoadResult(error, false);
                }
            }
        };
        CommentParam params = new CommentParam(requestContext.newsId, requestContext.newsType);
        if (parentComment != null) {// 根据一级评论ID请求全部回复
            params.commentId = parentComment.commentId;
            params.level = parentComment.level;
            params.pageIndex = pageIndex;
            requests[1] = NetworkApi.getCommentReplies(params, commentsResultCallback);
        } else {// 根据新闻ID请求全部一级评论
            // The full list pages by cursor, using the last normal comment's id and createTime.
            // The first page sends an empty id and -1.
            CommentItemInfo lastComment = adapter != null ? adapter.getLastNormalComment() : null;
            if (lastComment != null) {
                params.commentId = lastComment.commentId;
                params.pageIndex = lastComment.createTime;
            } else {
                params.commentId = "";
                params.pageIndex = -1;
            }
            params.minScore = 0;
            params.rangeType = 1;
            params.engine = "DYNAMIC";
            requests[1] = NetworkApi.getCommentList(params, commentsResultCallback);
        }
    }

    public void loadTopComments() {
        // Only one hot request can be pending. The first request asks for 4 comments; later ones
        // continue from the last hot comment's id and engine.
        if (requests[0] != null) return;
        CommentParam params = new CommentParam(requestContext.newsId, requestContext.newsType);
        params.pageIndex = hotPageIndex;
        params.minScore = 3;
        params.rangeType = 3;
        CommentItemInfo lastCommentInfo = adapter != null ? adapter.getLastHotComment() : null;
        if (lastCommentInfo != null) {// 继续加载热门评论
            params.commentId = lastCommentInfo.commentId;
            params.engine = TextUtils.isEmpty(lastCommentInfo.engine) ? "" : lastCommentInfo.engine;
        } else {// 首次请求4条热评
            params.commentId = "";
            params.engine = "";
            params.pageSize = 4;
        }
        requests[0] = NetworkApi.getCommentList(params, new ResultCallback<Messages.COMMENTS>() {
            @Override
            public void onResult(Messages.COMMENTS result, HttpError error) {
                requests[0] = null;
                // An empty page sets topReached, which stops the end-marker click from loading
                // again, and passes it to the adapter. A failure changes no state but is still
                // reported with hot true.
                if (result != null && result.data != null) {
                    if (result.data.size() > 0) {
                        hotPageIndex++;
                        adapter.insertComments(result.data, true);
                    } else {// 热门评论已全部加载
                        topReached = true;
                        adapter.setLoaderState(topReached);
                    }
                }
                if (listener != null) {
                    listener.onLoadResult(error, true);
                }
            }
        });
    }
}
