/*
 * Personal center screen: it shows either the signed-in user's portrait, nickname and today's
 * reading minutes, or, for a GUEST user, a login/register entry, and it routes taps on its rows to
 * other screens. onResume rereads the user from UserStore, redraws the header from that user, and
 * then starts two remote requests. The requests array, the lazily built popup and the share
 * content live for the whole activity. onDestroy cancels the requests and recycles the share icon
 * bitmap.
 */
package com.teldalin.cronus.ui.center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.analytics.EventLogger;
import com.teldalin.cronus.app.AppBaseActivity;
import com.teldalin.cronus.bean.user.UserInfo;
import com.teldalin.cronus.bean.user.UserInfo.UserType;
import com.teldalin.cronus.config.AppPreferences;
import com.teldalin.cronus.config.AppSession;
import com.teldalin.cronus.remote.RemoteApi;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.social.ShareInfo;
import com.teldalin.cronus.store.UserStore;
import app.image.DraweeUtils;
import com.teldalin.cronus.ui.widget.RecommendPopup;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.fb.FeedbackAgent;

/**
 * 个人中心Activity
 */
public class CenterActivity extends AppBaseActivity implements
        View.OnClickListener {

    /**
     * 头像
     * */
    private ImageView portraitView = null;
    /**
     * 用户名
     * */
    private TextView usernameView = null;
    /**
     * 今日阅读
     * */
    private TextView todayReadView = null;
    /**
     * 我的收藏小红点
     */
    TextView favoriteRemindView = null;
    /**
     * 免登录用户 登录/注册
     * */
    private ImageView regLogView = null;
    /**
     * 免登录用户 登录/注册 下方文字
     * */
    private TextView loginToCheckView = null;

    /**
     * 当前用户信息
     * */
    private UserInfo currentUser = null;

    /**
     * 活动小红点
     */
    View indicatorView = null;

    /**
     * 请求列表
     */
    RemoteCall[] requests = new RemoteCall[2];

    /**
     * Built on first use by getRecommendPopup, so it stays null until the recommend row is tapped.
     */
    private RecommendPopup recommendPopup;
    /** 推荐好友分享信息 */
    private ShareInfo shareContent;

    /**
     * initViews must run here, after setContentView, because every later step uses the view fields
     * it fills.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_layout);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user is reread on every resume, not only in onCreate, so a login or logout made on
        // another screen shows up when this screen returns to the front.
        loadCurrentUser();
        refreshUserViews();
        // Runs after the header is drawn from local data, so the header never waits on the
        // network.
        startRequests();
    }

    /**
     * Switches the header between two mutually exclusive sets of views: a GUEST user sees only the
     * login/register icon and its caption, and any other type sees only the portrait, name and
     * reading time.
     */
    private void refreshUserViews() {
        // Assumes loadCurrentUser has already run; currentUser is read without a null check.
        if (currentUser.userType == UserType.GUEST) {// 如果是免登录用户
            portraitView.setVisibility(View.GONE);
            usernameView.setVisibility(View.GONE);
            todayReadView.setVisibility(View.GONE);

            regLogView.setVisibility(View.VISIBLE);
            loginToCheckView.setVisibility(View.VISIBLE);
        } else {// 如果是普通用户
            regLogView.setVisibility(View.GONE);
            loginToCheckView.setVisibility(View.GONE);

            portraitView.setVisibility(View.VISIBLE);
            usernameView.setVisibility(View.VISIBLE);
            todayReadView.setVisibility(View.VISIBLE);

            // A null portrait, an empty one or the literal text "null" all count as having no
            // portrait, and the drawee hierarchy is reset instead of loading a URL.
            if (currentUser.portrait == null
                    || currentUser.portrait.length() == 0
                    || currentUser.portrait.equals("null")) {
                ((SimpleDraweeView) portraitView).getHierarchy()
                        .reset();
            } else {
                DraweeUtils.setImageUrl((SimpleDraweeView) portraitView, currentUser.portrait);
            }

            usernameView.setText(currentUser.nickName);
            // Reading time comes from local storage, not from the user object. For example, 12
            // minutes is shown as "今日阅读12分钟".
            long readMinutes = UserStore.getTodayReadMinutes(AppSession.instance);
            todayReadView.setText("今日阅读"+readMinutes+"分钟");
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // 设置用户数据
        portraitView = (ImageView) this.findViewById(R.id.img_center_photo);
        usernameView = (TextView) this
                .findViewById(R.id.txt_center_username);
        todayReadView = (TextView) this
                .findViewById(R.id.txt_center_today_read);
        regLogView = (ImageView) this.findViewById(R.id.img_center_reglog);
        loginToCheckView = (TextView) this
                .findViewById(R.id.txt_center_login_to_check);
        favoriteRemindView = (TextView) this.findViewById(R.id.txt_center_my_favorite_remind);

        // 添加监听
        findViewById(R.id.img_center_title_bar_back)
                .setOnClickListener(this);
        findViewById(R.id.rl_center_my_favorite).setOnClickListener(
                this);
        findViewById(R.id.rl_center_feedback).setOnClickListener(this);
        findViewById(R.id.rl_center_bind_weibo).setOnClickListener(this);
        findViewById(R.id.rl_center_setting).setOnClickListener(this);
        findViewById(R.id.rl_center_recommend).setOnClickListener(this);
        findViewById(R.id.rl_center_activity).setOnClickListener(this);
        regLogView.setOnClickListener(this);
        indicatorView = findViewById(R.id.indicator_event);
    }

    /**
     * 加载当前用户信息
     */
    private void loadCurrentUser() {
        // Takes the session's application-level context from AppSession rather than this activity.
        currentUser = UserStore.getCurrentUser(AppSession.instance);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_center_title_bar_back) {// 点击标题返回
                onBackPressed();
        } else if (id == R.id.img_center_reglog) {// 点击免登录用户登录/注册
                openLogin();
        } else if (id == R.id.rl_center_my_favorite) { // 我的收藏
                // The favorites row is shared by both user kinds: a GUEST is sent to login, and
                // anyone else to the collection list, each with its own log code.
                if (this.currentUser.userType == UserType.GUEST) { // 如果是免登录用户,跳转到登录界面
                    EventLogger.log(2112);
                    startActivity(new Intent(CenterActivity.this, LoginActivity.class));
                } else {
                    EventLogger.log(2113);
                    startActivity(new Intent(CenterActivity.this,
                            CollectActivity.class));
                }
                // The slide-in animation applies to whichever of the two screens was started.
                overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_right,
                        com.teldalin.dream.utils.R.anim.slide_out_left);
        } else if (id == R.id.rl_center_feedback) { //意见反馈
                this.openFeedback();
        } else if (id == R.id.rl_center_setting) { //设置
                this.openSettings();
        } else if (id == R.id.rl_center_recommend) { // 推荐给朋友
                // A popup that is already showing is dismissed first and then shown again, so each
                // tap leaves exactly one visible popup.
                if (getRecommendPopup().isShowing())
                    getRecommendPopup().dismiss();
                getRecommendPopup().show();
                EventLogger.log(2118);
        } else if (id == R.id.rl_center_activity) { // 活动
                EventLogger.log(2119);
                // The red dot is hidden as soon as the events screen is opened from here.
                indicatorView.setVisibility(View.INVISIBLE);
                startActivity(new Intent(CenterActivity.this, EventActivity.class));
                overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_right, com.teldalin.dream.utils.R.anim.slide_out_left);
        }
    }

    /**
     * Created once and anchored to the recommend row. Its listener gets this activity so it can
     * reach getShareContent.
     */
    private RecommendPopup getRecommendPopup(){
        if (recommendPopup == null) {
            recommendPopup = new RecommendPopup(findViewById(R.id.rl_center_recommend));
            recommendPopup.setListener(new RecommendListener(this));
        }
        return recommendPopup;
    }

    /**
     * Package-private so that helper classes in this package can read it. It is built once from
     * the launcher icon and two string resources, and then reused until onDestroy clears it.
     */
    final ShareInfo getShareContent() {
        if (shareContent == null) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            String title = getResources().getString(R.string.recommend_friend_title);
            String summary = getResources().getString(R.string.recommend_friend_summary);
            shareContent = new ShareInfo("http://www.share.example/recommend", title, summary, icon);
        }
        return shareContent;
    }

    /**
     * 取消未完成的请求并重新发送
     */
    private void startRequests() {
        // Cancels any calls still pending from an earlier resume before the slots are overwritten,
        // so stale callbacks do not run. Slot 0 holds the event hint request and slot 1 holds the
        // user info request.
        for (RemoteCall request : requests)
            if (request != null)
                request.cancel();
        // The event hint is fetched without a user id. The user info fetch uses the id stored in
        // AppPreferences.
        requests[0] = RemoteApi
                .fetchEventHint(new DailyTaskCallback(CenterActivity.this));
        requests[1] = RemoteApi.fetchUserInfo(
                AppPreferences.getUserId(CenterActivity.this),
                new CenterRequestCallback(this));
    }

    /**
     * 打开设置页面
     */
    private void openSettings() {
        EventLogger.log(2123);
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
        overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_right,
                com.teldalin.dream.utils.R.anim.slide_out_left);
    }

    /**
     * 打开登录页面
     */
    private void openLogin() {
        EventLogger.log(2102);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_right,
                com.teldalin.dream.utils.R.anim.slide_out_left);
    }

    /**
     * 打开意见反馈页面
     */
    private void openFeedback() {
        new FeedbackAgent(this).startFeedbackActivity();
        overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_right,
                com.teldalin.dream.utils.R.anim.slide_out_left);
    }

    @Override
    public void onBackPressed() {
        // The reverse slide pair runs after the default back handling, so leaving this screen
        // animates opposite to how screens were opened from it.
        super.onBackPressed();
        overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_left,
                com.teldalin.dream.utils.R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Both request slots may still be null if a request was never started, so each slot is
        // checked before cancel.
        super.onDestroy();
        // 取消所有请求
        for (RemoteCall request : requests)
            if (request != null) {
                request.cancel();
            }
        // The bitmap is recycled only if the share content was built and its image is still live.
        // Both the image and the content are then cleared so a later getShareContent would decode
        // a new icon.
        if (shareContent != null && shareContent.image != null && !shareContent.image.isRecycled()) {
            shareContent.image.recycle();
            shareContent.image = null;
            shareContent = null;
        }
    }
}
