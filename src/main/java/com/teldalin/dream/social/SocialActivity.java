/*
 * Runs the pending login or share request taken from SocialHandler.getCurrent. onCreate picks a
 * handler by platform when there is no content (login) or by target otherwise (share). Later
 * lifecycle events are forwarded to that handler: new intents, activity results, resumes after the
 * first, focus changes and destroy. The page finishes at once when there is no pending request or
 * the code is unknown, leaving no handler.
 */
package com.teldalin.dream.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teldalin.dream.social.model.QqSocialHandler;
import com.teldalin.dream.social.model.SocialHandler;
import com.teldalin.dream.social.model.WeChatHandler;
import com.teldalin.dream.social.model.WeiboSocialHandler;

/**
 * <pre>
 *     desc   : 第三方登录、分享的宿主页（透明），运行SocialSdk存下的请求，处理器报告结果后关闭；
 *              SocialSdk.hostActivityClass 指向它
 * </pre>
 */
public class SocialActivity extends Activity {
    /**
     * Null when no handler was chosen, or after onDestroy; every forwarding method checks it.
     */
    private SocialHandler handler;
    // 第一次onResume是页面刚打开，不是从第三方应用返回
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SocialHandler.PendingRequest request = SocialHandler.getCurrent();
        // With no pending request the page closes at once, and the return skips handler selection.
        if (request == null) {
            finish();
            return;
        }
        // A request without content is a login; one with content is a share.
        if (request.content == null) {
            // 登录：platform 0 QQ，1 微信，2 微博
            switch (request.platform) {
                case SocialSdk.TYPE_LOGIN_QQ:
                    handler = new QqSocialHandler(this);
                    break;
                case SocialSdk.TYPE_LOGIN_WEIXIN:
                    handler = new WeChatHandler(this);
                    break;
                case SocialSdk.TYPE_LOGIN_WEIBO:
                    handler = new WeiboSocialHandler(this);
                    break;
                default:
                    // An unknown platform closes the page and leaves handler null, so the
                    // lifecycle forwards below do nothing.
                    finish();
            }
        } else {
            // 分享：target 为 SocialSdk.SHARE_*
            switch (request.target) {
                case SocialSdk.SHARE_QQ:
                case SocialSdk.SHARE_QZONE:
                    // QQ and QZone shares use the same handler.
                    handler = new QqSocialHandler(this);
                    break;
                case SocialSdk.SHARE_WEIXIN:
                case SocialSdk.SHARE_MOMENTS:
                    // WeChat and Moments shares use the same handler.
                    handler = new WeChatHandler(this);
                    break;
                case SocialSdk.SHARE_WEIBO:
                    handler = new WeiboSocialHandler(this);
                    break;
                // An unknown target closes the page like an unknown login platform.
                default:
                    finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 微信的回应
        if (handler != null) {
            handler.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (handler != null) {
            // Request and result codes are forwarded as received, so the handler matches its own
            // request codes.
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only resumes after the first reach the handler, for example on returning from the
        // third-party app.
        if (!resumed) {
            resumed = true;
        } else if (handler != null) {
            handler.onResume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (handler != null) {
            // Every focus change is forwarded, including the loss of focus when the third-party
            // app opens.
            handler.onWindowFocus(hasFocus);
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // The handler is told first and then dropped, so no later callback on this page
            // reaches it.
            handler.onDestroy();
            handler = null;
        }
        super.onDestroy();
    }
}
