/*
 * Runs the comments of a news details page. It loads the first 20 into a CommentListAdapter on the
 * given ListView, shows the total through the web view, feeds the DanmuController and sends new
 * comments. setListView, setWebView and setDanmuView must all be called before a load succeeds or
 * a comment is sent, because those callbacks use them without checks. The shared commentInfo
 * carries the news id and type for every request and gets the sender's name, portrait and text
 * before each send. commentCount rises when a comment is sent, falls when the server refuses one,
 * and is reset from the server total on load.
 */
package com.teldalin.cronus.ui.news.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.teldalin.cronus.R;
import com.teldalin.cronus.bean.news.CommentInfo;
import com.teldalin.cronus.bean.news.CommentItem;
import com.teldalin.cronus.bean.news.CommentParam;
import com.teldalin.cronus.bean.user.UserInfo;
import com.teldalin.cronus.config.AppSession;
import com.teldalin.cronus.remote.RemoteApi;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.store.UserStore;
import com.teldalin.cronus.ui.news.adapter.CommentListAdapter;
import com.teldalin.cronus.ui.widget.Danmu.DanmuController;
import com.teldalin.cronus.ui.widget.Danmu.DanmuView;
import com.teldalin.cronus.ui.widget.NewsDetailWebview;
import com.teldalin.cronus.util.CreditStore;
import com.teldalin.cronus.util.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * The comments of the news details page: the first page of them below the article (under a
 * title when related news come first), their total in the article, the barrage, and the comment
 * input. With comments forbidden no barrage plays.
 */
public class CommentController implements DanmuController.Listener {

    /**
     * Called once, after the first page loads, with the adapter's own list and the total.
     */
    public interface Listener {
        void onCommentsLoaded(List<CommentItem> comments, int totalCount);
    }

    /**
     * The total shown in the article. It is package-visible, so other classes in this package can
     * read or change it.
     */
    int commentCount;

    private final DetailsActivity activity;
    private final boolean forbidden;
    private final CommentInfo commentInfo = new CommentInfo();
    private final CommentListAdapter adapter;
    private ListView listView;
    private NewsDetailWebview webView;
    private DanmuController danmuController;
    private Listener listener;
    /**
     * Non-null only while its request runs; loadComments uses this to refuse a second load at the
     * same time.
     */
    private RemoteCall loadCall;
    private RemoteCall sendCall;
    /**
     * Set by the first successful load. It blocks later loads and lets the barrage start.
     */
    private boolean loaded;
    private boolean hasRelatedNews;
    /**
     * Time of the last accepted send in milliseconds, zero until the first one, used for the
     * five-second limit.
     */
    private long lastSendTime;
    private CommentEditDialog editor;

    public CommentController(DetailsActivity activity, boolean forbidden, String newsId, String newsType,
                             String categoryIds, String tag) {
        this.activity = activity;
        this.forbidden = forbidden;
        commentInfo.messageId = newsId;
        commentInfo.messageType = newsType;
        adapter = new CommentListAdapter(activity);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        listView.setAdapter(adapter);
    }

    public void setWebView(NewsDetailWebview webView) {
        this.webView = webView;
    }

    public void setDanmuView(DanmuView danmuView) {
        danmuController = new DanmuController(danmuView, commentInfo.messageId, commentInfo.messageType);
        danmuController.setListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setHasRelatedNews(boolean hasRelatedNews) {
        this.hasRelatedNews = hasRelatedNews;
    }

    /**
     * Loads the first page once; a failed load may be asked again.
     */
    public void loadComments() {
        if (loaded || loadCall != null) {
            return;
        }
        // Asks for 20 comments, the size of the first and only page loaded here.
        loadCall = RemoteApi.loadComments(new CommentParam(commentInfo.messageId, commentInfo.messageType, 20),
                new RemoteCall.Callback<List<CommentItem>>() {
                    @Override
                    public void onSuccess(List<CommentItem> data, Object attached) {
                        loadCall = null;
                        loaded = true;
                        // The total comes from totalCount in the attached map when there is one;
                        // e.g. {totalCount=57} with 20 items gives 57. Otherwise it is the number
                        // of items received.
                        commentCount = attached instanceof Map
                                ? Integer.parseInt(String.valueOf(((Map) attached).get("totalCount"))) : data.size();
                        adapter.items.addAll(data);
                        LayoutInflater inflater = LayoutInflater.from(activity);
                        // With no comments, a "none" footer is added. With comments, a title
                        // header is added only when related news come first; otherwise nothing is
                        // added.
                        if (data.isEmpty()) {
                            listView.addFooterView(inflater.inflate(R.layout.detail_comment_none, listView, false));
                        } else if (hasRelatedNews) {
                            listView.addHeaderView(inflater.inflate(R.layout.comment_item_header, listView, false));
                        }
                        adapter.notifyDataSetChanged();
                        webView.setCommentCount(commentCount);
                        startBarrage();
                        if (listener != null) {
                            listener.onCommentsLoaded(adapter.items, commentCount);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Clearing the call without setting loaded lets loadComments try again.
                        loadCall = null;
                    }
                });
    }

    public void startBarrage() {
        // Plays only after a successful load, when comments are not forbidden and the user setting
        // has not closed the barrage.
        if (loaded && !forbidden && !CreditStore.barrageClosed) {
            danmuController.start(adapter.items);
        }
    }

    public void stopBarrage() {
        danmuController.stop();
    }

    /**
     * The barrage plays again from the first comment.
     */
    @Override
    public void onFinished() {
        startBarrage();
    }

    public void openCommentEditor() {
        editor = new CommentEditDialog();
        editor.setCallback(new CommentEditDialog.Callback() {
            @Override
            public void onShow(Dialog dialog) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }

            @Override
            public void onSubmit(String content) {
                sendComment(content);
            }
        });
        editor.show(activity.getFragmentManager(), "CommentEdit");
    }

    /**
     * Sends at most one comment every 5 seconds; it shows at once at the top, counted, and in
     * the barrage, and is taken back when the server refuses it.
     */
    void sendComment(String content) {
        long now = System.currentTimeMillis();
        // Blank text is refused before the time check, so it does not use up the five-second
        // window.
        if (ToastUtil.isBlank(content)) {
            ToastUtil.show(activity, "啊嘞？空白评论会引发黑洞！", Toast.LENGTH_SHORT);
            return;
        }
        // E.g. with lastSendTime 10000, a send at 14999 is refused and one at 15000 passes, since
        // 15000 is not greater than 15000.
        if (lastSendTime + 5000 > now) {
            ToastUtil.show(activity, "评论失败？做5秒深呼吸再试试", Toast.LENGTH_SHORT);
            return;
        }
        // Recorded before the request answers, so a comment the server refuses also starts the
        // five-second wait.
        lastSendTime = now;
        UserInfo user = UserStore.getUser(AppSession.userId);
        final CommentItem comment = new CommentItem();
        // Filling commentInfo here makes the request carry the same name, portrait and trimmed
        // text as the local item.
        comment.nickName = commentInfo.nickName = user.nickName;
        comment.portrait = commentInfo.portrait = user.portrait;
        comment.userId = AppSession.userId;
        comment.content = commentInfo.content = content.trim();
        comment.createTime = now;
        comment.engine = "DYNAMIC";
        // Only the latest send call is kept, so destroy can cancel only that one.
        sendCall = RemoteApi.sendComment(commentInfo, new RemoteCall.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean data, Object attached) {
                // Storing the id makes a server-side delete possible later. Without a map the id
                // stays null.
                comment.commentId = attached instanceof Map ? String.valueOf(((Map) attached).get("commentId")) : null;
                ToastUtil.show(activity, "评论成功", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(int code, String message) {
                // Removes this exact item object, undoing the early insert below.
                adapter.items.remove(comment);
                adapter.notifyDataSetChanged();
                webView.setCommentCount(--commentCount);
                ToastUtil.show(activity, message, Toast.LENGTH_SHORT);
            }
        });
        // The comment is inserted and counted right after the request starts, without waiting for
        // its answer.
        adapter.items.add(0, comment);
        adapter.notifyDataSetChanged();
        webView.setCommentCount(++commentCount);
        if (!CreditStore.barrageClosed) {
            // Added to the running barrage only when the user setting has not closed it.
            danmuController.addComment(comment);
        }
        hideInput();
    }

    public void hideInput() {
        if (editor != null) {
            // Allowing state loss lets the dialog close even after the activity has saved its
            // state.
            editor.dismissAllowingStateLoss();
            editor = null;
        }
    }

    public void destroy() {
        // Cancels whichever load or send call is still held and skips null entries.
        for (RemoteCall call : new RemoteCall[] {loadCall, sendCall}) {
            if (call != null) {
                call.cancel();
            }
        }
        // setDanmuView must have been called before destroy.
        danmuController.release();
    }
}
