/*
 * Entry point for third-party login and sharing. Static fields hold the app ids, keys, API hosts
 * and the host activity class. login and share check the requested type, record it as the pending
 * request through SocialHandler, and then launch hostActivityClass with no transition animation.
 * Results reach the ResultCallback as RESULT_OK, as one of the negative ERROR codes, or, from a QQ
 * SDK error, as that SDK's own code. Unknown types return without ever calling the callback.
 */
package com.teldalin.dream.social;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalin.dream.social.model.QqSocialHandler;
import com.teldalin.dream.social.model.SocialHandler;
import com.teldalin.dream.social.model.WeChatHandler;

public abstract class SocialSdk {
    public static final String[] PLATFORM_CODES = new String[]{"01", "02", "03"};
    /**
     * Indexed by share type: indexes 0 and 1 give the same code, as do 2 and 3, and 4 and 5.
     */
    public static final String[] SHARE_CHANNEL_CODES = new String[]{"01", "01", "02", "02", "03", "03"};

    public static final int TYPE_LOGIN_QQ = 0;
    public static final int TYPE_LOGIN_WEIXIN = 1;
    public static final int TYPE_LOGIN_WEIBO = 2;
    public static final int TYPE_LOGIN_MOBILE = 3;//手机凭证

    // The same indexes as SHARE_CHANNEL_CODES: 0 QQ, 1 QZone, 2 WeChat, 3 Moments, 4 Weibo.
    public static final int SHARE_QQ = 0;
    public static final int SHARE_WEIXIN = 2;
    public static final int SHARE_WEIBO = 4;
    public static final int SHARE_MOMENTS = 3;
    public static final int SHARE_QZONE = 1;

    /**
     * Handlers pass these codes to the callback together with the login info, which stays null for
     * shares.
     */
    public static final int RESULT_OK = 0;
    public static final int ERROR_FAILURE = -1001;//失败
    public static final int ERROR_CANCEL = -1002;//取消操作
    public static final int ERROR_NOT_INSTALLED = -1003;//APP未安装

    /**
     * Handlers read these fields directly when they start, so they must be set before login or
     * share is called.
     */
    public static String wxAppId;
    public static String wxAppSecret;

    public static String qqAppId;

    public static String weiboAppKey;
    public static String weiboRedirectUrl;

    /**
     * Activity started for every login and share, so it must be set before either is called.
     */
    public static Class<? extends Activity> hostActivityClass;

    // Hosts (host[:port]) of the WeChat and Weibo open APIs; system properties can point them
    // elsewhere, e.g. at a stand-in on this machine.
    public static String wxApiHost = System.getProperty("cronus.api.weixin", "api.weixin.qq.com");
    public static String weiboApiHost = System.getProperty("cronus.api.weibo", "api.weibo.com");

    /**
     * A null callback is tolerated, and then only the toast tells the user.
     */
    protected static void reportNotInstalled(ResultCallback callback) {
        if (callback != null) {
            callback.onResult(null, ERROR_NOT_INSTALLED);
        }
    }

    /**
     * 第三方登录方法
     *
     * @param activity 调用者
     * @param type     登录类型
     * @param callback 登录结果等{@link ResultCallback}
     */
    public static void login(Activity activity, int type, ResultCallback callback) {
        switch (type) {
            case TYPE_LOGIN_QQ:
                // When QQ is installed, control falls through into the Weibo case's break and goes
                // on to start the login.
                if (!QqSocialHandler.isInstalled(activity)) {
                    Toast.makeText(activity.getApplicationContext(), R.string.login_qq_failure, Toast.LENGTH_LONG).show();
                    reportNotInstalled(callback);
                    return;
                }
            // Weibo login gets no install check here.
            case TYPE_LOGIN_WEIBO:
                break;
            case TYPE_LOGIN_WEIXIN:
                if (!WeChatHandler.isWeChatInstalled(activity)) {
                    Toast.makeText(activity.getApplicationContext(), R.string.login_wx_failure, Toast.LENGTH_LONG).show();
                    reportNotInstalled(callback);
                    return;
                }
                break;
            // TYPE_LOGIN_MOBILE and unknown types return without calling the callback.
            default:
                return;
        }
        // The pending request is recorded before the host activity starts, because handlers read
        // current in start().
        SocialHandler.startLogin(type, callback);
        activity.startActivity(new Intent(activity, hostActivityClass));
        // Passing 0 for both animations suppresses the activity transition.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 分享
     *
     * @param activity 调用者
     * @param type     分享类型
     * @param content  分享内容{@link ShareContent}
     * @param callback 分享结果
     */
    public static void share(Activity activity, int type, ShareContent content, ResultCallback callback) {
        switch (type) {
            case SHARE_QQ:
            case SHARE_WEIXIN:
            case SHARE_WEIBO:
            case SHARE_MOMENTS:
            case SHARE_QZONE:
                break;
            default:
                // An unknown share type returns silently, and the callback is never called.
                return;
        }
        // Empty texts are filled from string resources by writing into the caller's ShareContent,
        // so content must not be null.
        if (TextUtils.isEmpty(content.title)) {
            content.title = activity.getString(R.string.share_title);
        }
        if (TextUtils.isEmpty(content.summary)) {
            content.summary = activity.getString(R.string.share_summary);
        }
        SocialHandler.startShare(type, content, callback);
        activity.startActivity(new Intent(activity, hostActivityClass));
        activity.overridePendingTransition(0, 0);
    }
}
