/*
 * Comment screen for one news item: a pull-up list of comments, plus an input box with an emoticon
 * pager for writing new ones. onCreate wires the views and listeners, reads the news ids from the
 * intent and loads the first page of 20. onResume loads the user's name and portrait into
 * commentInfo, so that each sent comment carries them. sendComment checks the input, sends it and
 * puts it at the top of the list without waiting for the reply. onBackPressed returns up to the
 * first ten items and commentCount to the caller. The requests array holds page loads in slot 0
 * and sends in slot 1, and onDestroy cancels every stored call.
 */
package com.teldalin.cronus.ui.news.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalin.cronus.R;
import com.teldalin.cronus.analytics.EventLogger;
import com.teldalin.dream.utils.network.NetworkMonitor;
import com.teldalin.cronus.bean.news.CommentInfo;
import com.teldalin.cronus.bean.news.CommentItem;
import com.teldalin.cronus.bean.news.CommentParam;
import com.teldalin.cronus.bean.user.UserInfo;
import com.teldalin.cronus.config.AppPreferences;
import com.teldalin.cronus.config.AppSession;
import com.teldalin.cronus.store.UserStore;
import com.teldalin.cronus.remote.RemoteApi;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.ui.news.adapter.CommentListAdapter;
import com.teldalin.cronus.ui.widget.CirclePageIndicator;
import com.teldalin.cronus.ui.widget.NewsLoadingLayout;
import com.teldalin.dream.widget.pulltorefresh.PullToRefreshBase;
import com.teldalin.cronus.ui.widget.pulltorefresh.PullToRefreshListView;
import com.teldalin.cronus.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends GestureBaseActivity {
    NewsLoadingLayout loadingLayout;
    CommentInputHolder inputHolder;
    RemoteCall[] requests = new RemoteCall[3];
    CommentInfo commentInfo;
    /**
     * Time of the last accepted send, in milliseconds. Starting at 0 means the first send is never
     * throttled.
     */
    private long lastSendTime = 0;
    UserInfo user;
    /**
     * Created on the first send that passes the checks. It keeps every trimmed text sent on this
     * screen and is never cleared, so each text can be sent only once.
     */
    List<String> sentComments;
    CommentListAdapter adapter = null;
    /**
     * Incremented by each send and returned to the caller in onBackPressed.
     */
    int commentCount = 0;
    String categoryIds;
    int screenHeight = 0;
    /**
     * Kept in step with the emoticon button's image; resetInput puts both back to the closed
     * state.
     */
    boolean emoticonShown = false;
    int keyboardHeight = 0;
    String tag;
    private CommentParam commentParam;

    View.OnTouchListener listTouchListener = new TouchListener(this);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_comment);

        TextView txt_title = (TextView) findViewById(R.id.title);
        txt_title.setText("评论");
        findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));

        PullToRefreshListView refreshView = (PullToRefreshListView) findViewById(R.id.comment_list);
        // Only pulling past the end of the list fires the refresh listener, which serves to load
        // further pages.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        final ListView commentList = refreshView.getRefreshableView();

        adapter = new CommentListAdapter(this);
        commentList.setAdapter(adapter);

        final LayoutInflater inflater = LayoutInflater.from(this);
        loadingLayout = (NewsLoadingLayout) inflater.inflate(R.layout.news_loading_layout, null);
        // The loading layout is shown in place of the list while the adapter has no items.
        commentList.setEmptyView(loadingLayout);

        refreshView.setOnRefreshListener(new RefreshListener(this, refreshView));

        inputHolder = new CommentInputHolder();

        inputHolder.inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputHolder.inputEdit = (EditText) findViewById(R.id.comment_edit);
        inputHolder.pageIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
        inputHolder.emoticonPager = (ViewPager) findViewById(R.id.pager_emoticon);

        inputHolder.emoticonButton = (ImageView) findViewById(R.id.emoticon);

        inputHolder.emoticonButton.setOnClickListener(new EmoticonClickListener(this));

        final View sendButton = findViewById(R.id.comment_send);

        // Starts disabled. CommentTextWatcher is given this button when it is registered below.
        sendButton.setEnabled(false);

        inputHolder.inputEdit.setOnTouchListener(new InputTouchListener(this));

        screenHeight = AppPreferences.getScreenHeight(this);

        // A screen height of 0 means it is unknown, and the indicator keeps its layout height.
        // Otherwise its height is the screen height minus the y644 dimension.
        if (screenHeight > 0) {
            inputHolder.pageIndicator.getLayoutParams().height = screenHeight - (int) getResources().getDimension(R.dimen.y644);
        }

        final View decorView = getWindow().getDecorView();

        // Passes decorView to the layout listener; computeKeyboardHeight measures the keyboard
        // against that same view.
        inputHolder.inputEdit
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new LayoutListener(this, decorView));

        inputHolder.inputEdit.setOnKeyListener(new KeyListener(this));
        inputHolder.inputEdit.addTextChangedListener(new CommentTextWatcher(this, sendButton));

        // Three pages of emoticons, each with eight rows of one or two strings. Each string is
        // padded with spaces.
        String[][][] emoticons = {
                {
                        {" o(*≧▽≦)ツ ", " (●ω●) "},
                        {" ✪ω✪ ", " (=ˇωˇ=) "},
                        {" (*＾-゜)v ", " (‵o′)凸 "},
                        {" (╯￣Д￣)╯╘═╛ "},
                        {" (╬￣皿￣) ", " (ಠ .\u032b.\u032b ಠ) "},
                        {" o(︶︿︶)o ", " (ㄒoㄒ) "},
                        {" ಥ_ಥ ", " ( ´•︵•` ) "},
                        {" ヽ(•\u0300ω•\u0301 )ゝ ", " ๑乛౪乛๑ "}
                },
                {
                        {" ( ´Д`)y━･~~ "},
                        {" ε=ε=┌(;￣◇￣)┘ "},
                        {" Σ( ° △ °|||)︴ "},
                        {" 눈_눈☆ ", " (；￣ェ￣) "},
                        {" (:3[▓▓] ", " (*ﾟｪﾟ*) "},
                        {" (￣(●●)￣) ", " ,,Ծ‸Ծ,, "},
                        {" 〜(￣△￣〜) ", " \u3000乛 з乛  "},
                        {" ( `)3′)▃▅▆▇▉  "}
                },
                {
                        {" (ฅ´ω`ฅ) ", " இwஇ "},
                        {" (｡･ˇ⊆ˇ･｡) ", " (→_→) "},
                        {" 凸(︶︿︶)凸 "},
                        {" (⊙_⊙?) ", " (￣ε(#￣) "},
                        {" (๑•\u0301 ₃ •\u0300๑) ", " ٩(๑> ₃<)۶ "},
                        {" (//▽//) ", " (｡ﾉω＼｡)ﾟ "},
                        {" ヽ(∀゜ )人( ゜∀)ノ "},
                        {" ╮(๑•\u0301 ₃•\u0300๑)╭ ", " (๑>m<๑) "}
                }
        };

        inputHolder.emoticonPager.setAdapter(new EmoticonPagerAdapter(this, emoticons, inflater));
        inputHolder.pageIndicator.setViewPager(inputHolder.emoticonPager);

        sendButton.setOnClickListener(new SendClickListener(this));

        adapter.setListener(new AdapterItemListener(this));

        commentList.setOnTouchListener(listTouchListener);

        Intent intent = getIntent();

        categoryIds = intent.getStringExtra("categoryIds");
        tag = intent.getStringExtra("tag");

        commentInfo = new CommentInfo();
        commentInfo.messageId = intent.getStringExtra("newsId");
        commentInfo.messageType = intent.getStringExtra("newsType");

        // Page size 20. The request parameters are built from the ids just read from the intent.
        commentParam = new CommentParam(commentInfo.messageId, commentInfo.messageType, 20);
        loadComments(refreshView, adapter);
        // The load is asynchronous, so this only resets the pull-to-refresh state, not the loaded
        // data.
        refreshView.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The user is reloaded while none is cached or the cached one is a guest, so an account
        // signed in since the last resume gets its own name and portrait.
        if (user == null || user.userType == UserInfo.UserType.GUEST) {
            user = UserStore.getUser(AppSession.userId);

            int length = user.nickName.length();

            // Mobile-account nick names that are the phone number keep their first and last 3
            // characters around "******". For "13812345678" this gives "138******678".
            commentInfo.nickName = (user.userType == UserInfo.UserType.MOBILE && user.nickName.matches("1\\d{10}"))
                    ? user.nickName.substring(0, 3) + "******" + user.nickName.substring(length - 3, length)
                    : user.nickName;

            commentInfo.portrait = user.portrait;
        }
    }

    /**
     * The checks run in this order: network, a 5-second throttle, blank text, trimmed-empty text,
     * then duplicate text. lastSendTime is updated before the last two checks, so a rejected
     * duplicate still starts a new 5-second wait.
     */
    void sendComment(final CommentListAdapter adapter, CommentInputHolder inputHolder) {
        if (!NetworkMonitor.isConnected()) {
            ToastUtil.show(this, getResources().getString(R.string.network_error_msg), Toast.LENGTH_LONG);
            return;
        }

        final long currentTime = System.currentTimeMillis();

        // For example, a send accepted at 10000 ms blocks another at 13000 ms, because 15000 >
        // 13000. One at 15001 ms is allowed.
        if ((lastSendTime + 5000) > currentTime) {
            ToastUtil.show(CommentActivity.this, "评论失败？做5秒深呼吸再试试", Toast.LENGTH_SHORT);
            return;
        }

        if (ToastUtil.isBlank(inputHolder.inputEdit.getText().toString())) {
            ToastUtil.show(CommentActivity.this, "啊嘞？空白评论会引发黑洞！", Toast.LENGTH_SHORT);
            return;
        }

        EventLogger.log(3012, "newsId", commentInfo.messageId, "newsType", commentInfo.messageType, "categoryIds", categoryIds, "tag", tag);
        lastSendTime = currentTime;
        String comment = inputHolder.inputEdit.getText().toString().trim();

        if (comment.length() <= 0) {
            ToastUtil.show(CommentActivity.this, "啊嘞？空白评论会引发黑洞！", Toast.LENGTH_SHORT);
            return;
        }

        // Compares against the trimmed text exactly, so " hi " and "hi" count as the same comment.
        if (sentComments != null) {
            for (int i = 0; i < sentComments.size(); i++) {
                if (comment.equals(sentComments.get(i))) {
                    ToastUtil.show(CommentActivity.this, "评论内容重复！麻麻说好话不说二遍~", Toast.LENGTH_SHORT);
                    return;
                }
            }
        } else {
            sentComments = new ArrayList<String>();
        }
        // The text is recorded before the server replies, so the same text stays blocked even if
        // this send then fails.
        sentComments.add(comment);
        inputHolder.inputEdit.setText(null);
        resetInput(inputHolder, true);

        // Builds the local copy shown at once. It has no commentId, which deleteComment elsewhere
        // uses to skip a server delete. Its createTime is the time of the send.
        CommentItem commentItem = new CommentItem();

        commentItem.nickName = commentInfo.nickName;
        commentItem.content = comment;
        commentItem.userId = AppSession.userId;
        commentItem.createTime = lastSendTime;
        commentItem.portrait = commentInfo.portrait;
        commentItem.engine = "DYNAMIC";

        commentInfo.content = comment;

        // The new call takes slot 1 without cancelling a send that may still be pending there.
        requests[1] = RemoteApi.request(commentInfo, new SendCallbackListener(this, commentItem, adapter));

        // Inserted at the top before the server replies, so the user sees the comment immediately.
        adapter.items.add(0, commentItem);
        commentCount++;
        adapter.notifyDataSetChanged();
    }

    /**
     * Logs the load event, cancels any pending load in slot 0, sets the cursor from the last item
     * and shows the loading layout.
     */
    void loadComments(final PullToRefreshListView refreshView, CommentListAdapter adapter) {
        EventLogger.log(3014, "newsId", commentInfo.messageId, "newsType", commentInfo.messageType, "categoryIds", categoryIds, "tag", tag);
        if (requests[0] != null) {
            requests[0].cancel();
            requests[0] = null;
        }

        // The cursor comes from the bottom of the list. A comment just sent and inserted at the
        // top does not move it.
        if (adapter.items.size() > 0) {
            CommentItem lastItem = adapter.items.get(adapter.items.size() - 1);
            commentParam.cursor = lastItem.createTime;
            commentParam.commentId = lastItem.commentId;
            commentParam.engine = lastItem.engine;
        }

        requests[0] = RemoteApi.request(commentParam, new LoadCallbackListener(this, refreshView, adapter));

        if (loadingLayout != null) {
            loadingLayout.showLoading();
        }
    }

    @Override
    public void onBackPressed() {
        List<CommentItem> noticeList = new ArrayList<CommentItem>();

        // Returns at most ten items: 25 loaded items give the first 10, and 4 give all 4.
        for (int i = 0, end = Math.min(adapter.items.size(), 10); i < end; i++) {
            noticeList.add(adapter.items.get(i));
        }
        Intent intent = new Intent();

        intent.putExtra("commentList", (Serializable) noticeList);
        intent.putExtra("commentCount", commentCount);
        // Must come before super.onBackPressed, which finishes the activity.
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        for (RemoteCall call : requests) {
            if (call != null) {
                call.cancel();
            }
        }
        super.onDestroy();
    }

    /**
     * The result is the height hidden below the visible window frame. For example, a decor bottom
     * of 1920 and a visible bottom of 1200 give 720.
     */
    int computeKeyboardHeight(View decorView) {
        Rect r = new Rect();

        decorView
                .getWindowVisibleDisplayFrame(r);

        decorView.getResources().getDisplayMetrics();

        return decorView.getBottom() - r.bottom;
    }

    /**
     * Optionally hides the keyboard, then puts the emoticon button icon back and hides the pager
     * and its indicator together.
     */
    void resetInput(CommentInputHolder inputHolder, boolean hideKeyboard) {
        if (hideKeyboard) {
            inputHolder.inputManager
                    .hideSoftInputFromWindow(inputHolder.inputEdit.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (emoticonShown) {
            inputHolder.emoticonButton.setImageResource(R.mipmap.indicator_emoticon);
            emoticonShown = false;
        }

        if (inputHolder.emoticonPager.getVisibility() == View.VISIBLE) {
            inputHolder.emoticonPager.setVisibility(View.GONE);
            inputHolder.pageIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * On each touch-down that reaches the activity, hides the keyboard if an EditText has focus.
     * It always returns false, so the event is never reported as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();

            if (view instanceof EditText) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return false;
    }

    /**
     * Groups the input widgets and the input manager so that the listeners and resetInput share
     * one set of references.
     */
    static class CommentInputHolder {
        InputMethodManager inputManager;
        EditText inputEdit;
        CirclePageIndicator pageIndicator;
        ViewPager emoticonPager;
        ImageView emoticonButton;

        CommentInputHolder() {
        }
    }
}
