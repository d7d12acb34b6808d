/*
 * Shows the profile tab: a login entry for guests, or the user's avatar and name for everyone
 * else, plus a "收藏" label carrying the collection count. Each time the fragment becomes visible,
 * onVisibilityChanged runs showUser and then loadCollectCount, so both read the current state from
 * UserManager. Every clickable row goes to the single onClick, which opens the matching activity.
 * Static pages all open WebEmbedActivity with a "pageTitle" and a "loadingUrl" built by
 * ApiRequest.buildUrl.
 */
package com.teldalin.cronus.ui.center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.UserManager;
import com.teldalin.cronus.ui.base.BaseFragment;
import com.teldalin.cronus.ui.feed.info.ReadHistory;
import com.teldalin.cronus.ui.news.WebEmbedActivity;
import com.teldalin.dream.network.ApiRequest;
import com.teldalin.dream.network.model.user.UserInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.disposables.Disposable;

import app.image.DraweeUtils;

public class CenterFragment extends BaseFragment
        implements View.OnClickListener {

    /**
     * Two slots for pending subscriptions; onDestroy disposes any that are still live.
     */
    private Disposable[] disposables = new Disposable[2];

    private SimpleDraweeView avatarView;
    private TextView nameText;
    private TextView collectTitle;
    /**
     * These labels are shown only when showUser finds the avatar or the name differing from its
     * non-empty default value.
     */
    private View auditingAvatarText, nameAuditingText;
    /**
     * Only one of these two layouts is visible at a time: logoutLayout for guests, userInfoLayout
     * for users.
     */
    private View userInfoLayout;
    private View logoutLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_center;
    }

    @Override
    protected void initView(View rootView) {
        avatarView = (SimpleDraweeView) rootView.findViewById(R.id.center_user_avatar);
        nameText = (TextView) rootView.findViewById(R.id.center_user_name);
        collectTitle = (TextView) rootView.findViewById(R.id.center_collect_title);
        auditingAvatarText = rootView.findViewById(R.id.auditing_avatar_text);
        nameAuditingText = rootView.findViewById(R.id.center_user_name_auditing);

        userInfoLayout = rootView.findViewById(R.id.center_user_info_layout);
        // Both layouts get the listener here, even though showUser hides one of them.
        userInfoLayout.setOnClickListener(this);
        logoutLayout = rootView.findViewById(R.id.center_logout_layout);
        logoutLayout.setOnClickListener(this);
        rootView.findViewById(R.id.center_collect_layout).setOnClickListener(this);
        rootView.findViewById(R.id.center_feedback_layout).setOnClickListener(this);
        rootView.findViewById(R.id.setting_children_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.setting_user_agreement).setOnClickListener(this);
        rootView.findViewById(R.id.setting_privacy_policy).setOnClickListener(this);
        rootView.findViewById(R.id.setting_copyright_state).setOnClickListener(this);
        rootView.findViewById(R.id.setting_logoff_agree).setOnClickListener(this);
        rootView.findViewById(R.id.center_setting_layout).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        // A hidden fragment does nothing, so the login state and the count are reread only when
        // the tab is shown.
        if (visible) {
            showUser();
            loadCollectCount();
        }
    }

    @Override
    public void onDestroy() {
        // Each live subscription is disposed and its slot nulled before the base class tears down.
        for (int i = 0; i < disposables.length; i++) {
            if (disposables[i] != null && !disposables[i].isDisposed()) {
                disposables[i].dispose();
                disposables[i] = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A fresh Bundle is made on every click, but only the feedback and web-page branches fill
        // it.
        Bundle bundle = new Bundle();
        if (v.getId() == R.id.center_user_info_layout) {
            startActivityAnim(UserInfoActivity.class, 0, 0);

        } else if (v.getId() == R.id.center_logout_layout) {
            startActivityAnim(LoginActivity.class, 0, 0);

        } else if (v.getId() == R.id.center_collect_layout) {
            // 收藏
            if (UserManager.isGuest()) {
                startActivityAnim(LoginActivity.class, 0, 0);
            } else {
                startActivityAnim(CollectActivity.class, 0, 0);
            }

        } else if (v.getId() == R.id.center_feedback_layout) {
            // The general feedback row passes pageFlag 0 and the children's feedback row passes 1;
            // both open the same FeedbackActivity.
            bundle.putInt("pageFlag", 0);
            startActivityWithBundleAnim(FeedbackActivity.class, bundle, 0, 0);

        } else if (v.getId() == R.id.setting_children_feedback) {
            // 儿童反馈
            bundle.putInt("pageFlag", 1);
            startActivityWithBundleAnim(FeedbackActivity.class, bundle, 0, 0);

        } else if (v.getId() == R.id.setting_user_agreement) {
            // Each web page is a path resolved by ApiRequest.buildUrl, shown under the given
            // title.
            bundle.putString("pageTitle", "用户协议");
            bundle.putString("loadingUrl", ApiRequest.buildUrl("/wuli/app/protocol/protocol.html"));
            startActivityWithBundleAnim(WebEmbedActivity.class, bundle, 0, 0);

        } else if (v.getId() == R.id.setting_privacy_policy) {
            bundle.putString("pageTitle", "隐私协议");
            bundle.putString("loadingUrl", ApiRequest.buildUrl("/wuli/app/privacy/privacy.html"));
            startActivityWithBundleAnim(WebEmbedActivity.class, bundle, 0, 0);

        } else if (v.getId() == R.id.setting_copyright_state) {
            bundle.putString("pageTitle", "侵权声明");
            // The query string is passed along unchanged as part of the path.
            bundle.putString("loadingUrl", ApiRequest.buildUrl("/wuli/app/share/?newsId=cmspnwp89ioli&newsType=NEWS&preview=true&filter=false&activity=1&copyright=1"));
            startActivityWithBundleAnim(WebEmbedActivity.class, bundle, 0, 0);

        } else if (v.getId() == R.id.setting_logoff_agree) {
            bundle.putString("pageTitle", "注销协议");
            bundle.putString("loadingUrl", ApiRequest.buildUrl("/wuli/app/cancellation/cancellation.html"));
            startActivityWithBundleAnim(WebEmbedActivity.class, bundle, 0, 0);

        } else if (v.getId() == R.id.center_setting_layout) {
            // 设置
            startActivityAnim(SettingActivity.class, 0, 0);
        }
    }

    /**
     * A guest sees the login entry; a user sees the avatar and name, the ones under review marked.
     */
    private void showUser() {
        // Guests return early, so no UserInfo fields are read for them.
        boolean guest = UserManager.isGuest();
        logoutLayout.setVisibility(guest ? View.VISIBLE : View.GONE);
        userInfoLayout.setVisibility(guest ? View.GONE : View.VISIBLE);
        if (guest) {
            return;
        }
        UserInfo user = UserManager.getUser();
        // The default portrait is shown only when it is non-empty and differs from portrait. For
        // example, portrait "a" with default "b" shows "b" and the review label; an empty default
        // shows "a" with no label.
        boolean avatarAuditing = !TextUtils.isEmpty(user.defaultPortrait) && !TextUtils.equals(user.portrait, user.defaultPortrait);
        DraweeUtils.setImageUrl(avatarView, avatarAuditing ? user.defaultPortrait : user.portrait);
        auditingAvatarText.setVisibility(avatarAuditing ? View.VISIBLE : View.GONE);
        // The name follows the same rule as the avatar, using defaultNickName against nickName.
        boolean nameAuditing = !TextUtils.isEmpty(user.defaultNickName) && !TextUtils.equals(user.nickName, user.defaultNickName);
        nameText.setText(nameAuditing ? user.defaultNickName : user.nickName);
        nameAuditingText.setVisibility(nameAuditing ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts up to 999 show as they are, so 999 gives "收藏(999)", while 1000 or more gives
     * "收藏(999+)".
     */
    private void updateCollectCount(int collectCount) {
        String str = collectCount < 1000 ? String.valueOf(collectCount) : "999+";
        collectTitle.setText("收藏(" + str + ")");
    }

    private void loadCollectCount() {
        // Guests get the bare label with no count.
        if (UserManager.isGuest()) {
            collectTitle.setText("收藏");

        } else {
            // For users the label is rewritten only when ReadHistory hands the count to this
            // callback.
            ReadHistory.loadCollectedKeys(collectCount -> updateCollectCount(collectCount));
        }
    }
}
