// Stand-in for the Weibo SDK (io.github.sinaweibosdk:core 11.11.1, whose native code is ARM-only and cannot load here): only the members the app calls.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * No Weibo client and no Weibo web pages are in this build: a sign-in is answered with onCancel
 * (later, on the main thread), and a share cannot be sent, so shareMessage throws.
 */
public class WBAPIFactory {

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            @Override
            public void registerApp(Context context, AuthInfo authInfo) {
            }

            @Override
            public void authorize(Activity activity, final WbAuthListener listener) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCancel();
                    }
                });
            }

            // no sign-in page was started, so no result of one comes back
            @Override
            public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
                throw new IllegalStateException("no Weibo client or share page: nothing was shared");
            }

            // a result that no Weibo page gave carries no share
            @Override
            public void doResultIntent(Intent data, WbShareCallback callback) {
                callback.onCancel();
            }
        };
    }
}
