/*
 * Adapts the older screens' share and account-binding calls to SocialSdk. share maps a target
 * index 0 to 4 to SocialSdk's share type and builds a ShareContent from ShareInfo. bindAccount
 * either starts the phone login or bind screen for a result the calling activity must handle. Or
 * it runs a SocialSdk login and converts SocialSdk's result code into the UMAuthListener's
 * complete, cancel or error calls. Out-of-range indexes are ignored silently, so the callback or
 * listener is never called for them.
 */
package com.teldalin.cronus.social;

import android.app.Activity;
import android.content.Intent;

import com.teldalin.cronus.app.AccountManager;
import com.teldalin.cronus.ui.center.LoginActivity;
import com.teldalin.cronus.ui.center.RegisterActivity;
import com.teldalin.dream.social.ResultCallback;
import com.teldalin.dream.social.ShareContent;
import com.teldalin.dream.social.SocialSdk;
import com.teldalin.dream.social.bean.SLoginInfo;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares and signs in through the platforms for the older screens, handing on to SocialSdk.
 */
public class ShareManager {
    /** SocialSdk's share type for each share target: 0 QQ, 1 QZone, 2 WeChat, 3 Moments, 4 Weibo. */
    private static final int[] SHARE_TYPES = {SocialSdk.SHARE_QQ, SocialSdk.SHARE_QZONE,
            SocialSdk.SHARE_WEIXIN, SocialSdk.SHARE_MOMENTS, SocialSdk.SHARE_WEIBO};
    /** The platform of each SocialSdk.TYPE_LOGIN_ type: 0 QQ, 1 WeChat, 2 Weibo. */
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA};

    /**
     * Shares info to the target (0 QQ, 1 QZone, 2 WeChat, 3 Moments, 4 Weibo); any other target is
     * ignored. The callback gets SocialSdk's result.
     */
    public static void share(Activity activity, int target, ShareInfo info, ShareCallback callback) {
        // Returns before any callback, so the caller gets no result for an invalid target.
        if (target < 0 || target >= SHARE_TYPES.length) {
            return;
        }
        // image wins over bitmap; both may be null, and then only imageUrl can carry a picture.
        ShareContent content = new ShareContent(info.url, info.title, info.summary,
                info.image != null ? info.image : info.bitmap);
        content.imageUrl = info.imageUrl;
        SocialSdk.share(activity, SHARE_TYPES[target], content, callback);
    }

    /**
     * Signs in to a platform to bind its account (type: SocialSdk.TYPE_LOGIN_QQ, _WEIXIN,
     * _WEIBO); the listener gets the user's openid, screen_name and iconurl. TYPE_LOGIN_MOBILE
     * opens the phone binding for result 101 instead, or for a guest the login screen for result
     * 100 (the user changes).
     */
    public static void bindAccount(Activity activity, int type, final UMAuthListener listener) {
        // Handled before the bounds check, so the phone type never reaches the PLATFORMS lookup.
        // The listener is not called; the activity learns the outcome through onActivityResult
        // with request code 100 or 101.
        if (type == SocialSdk.TYPE_LOGIN_MOBILE) {
            if (AccountManager.isNotLoggedIn()) {
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), 100);
            } else {
                activity.startActivityForResult(new Intent(activity, RegisterActivity.class)
                        .putExtra(RegisterActivity.REGISTER_TYPE_KEY, RegisterActivity.TYPE_BIND_PHONE), 101);
            }
            return;
        }
        // Any other unknown type is ignored, and the listener hears nothing, not even onStart.
        if (type < 0 || type >= PLATFORMS.length) {
            return;
        }
        final SHARE_MEDIA platform = PLATFORMS[type];
        // onStart is sent before the login begins, so the listener always gets it once for a valid
        // platform type.
        listener.onStart(platform);
        SocialSdk.login(activity, type, new ResultCallback() {
            @Override
            public void onResult(Object data, int code) {
                if (code == SocialSdk.RESULT_OK) {
                    // The data is cast to SLoginInfo only on RESULT_OK.
                    SLoginInfo user = (SLoginInfo) data;
                    Map<String, String> map = new HashMap<>();
                    map.put("openid", user.openid);
                    map.put("screen_name", user.nickname);
                    map.put("iconurl", user.avatar);
                    // The map's keys are the names the listener reads: openid, screen_name and
                    // iconurl. The action argument is always 0.
                    listener.onComplete(platform, 0, map);
                } else if (code == SocialSdk.ERROR_CANCEL) {
                    listener.onCancel(platform, 0);
                } else {
                    // Any code other than OK or cancel, such as not installed, becomes an error
                    // whose message holds the SocialSdk code.
                    listener.onError(platform, 0, new Exception("sign-in failed: " + code));
                }
            }
        });
    }
}
