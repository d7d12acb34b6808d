// Stand-in for the Weibo SDK (io.github.sinaweibosdk:core 11.11.1, whose native code is ARM-only and cannot load here): only the members the app calls.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.util.UUID;

/**
 * No Weibo client is in this build, so this stand-in answers as the installed one would, later on
 * the main thread. A sign-in signs in this device's Weibo account (a numeric uid fixed for the app
 * key and the calling app, a new token for 30 days) through the WbAuthListener. A share is posted
 * when it has a text or an image; its result comes back to the activity's onActivityResult, as
 * the client's would, for doResultIntent to read. Without an app key, or for an empty message, the
 * answer is an error; when the asking activity was left (is finishing) before it, cancelled.
 */
public class WBAPIFactory {
    private static final int SHARE_REQUEST = 10001;
    private static final String ERROR_CODE = "_weibo_resp_errcode", ERROR_MESSAGE = "_weibo_resp_errstr";

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            private AuthInfo authInfo;

            @Override
            public void registerApp(Context context, AuthInfo authInfo) {
                this.authInfo = authInfo;
            }

            @Override
            public void authorize(final Activity activity, final WbAuthListener listener) {
                final String appKey = authInfo == null ? null : authInfo.getAppKey();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing()) {
                            listener.onCancel();
                        } else if (TextUtils.isEmpty(appKey)) {
                            listener.onError(new UiError(21301, "appkey is empty", null));
                        } else {
                            Bundle answer = new Bundle();
                            // Unlike the Weibo SDK, where the user approves in the Weibo client or
                            // a web page and the token comes from Weibo's server, this stub makes
                            // the answer locally: the uid from a name-based UUID of the app key
                            // and package name, and a random token.
                            long uid = UUID.nameUUIDFromBytes((appKey + "/" + activity.getPackageName()).getBytes())
                                    .getMostSignificantBits() >>> 31;
                            answer.putString("uid", String.valueOf(uid % 9000000000L + 1000000000L));
                            answer.putString("access_token", "2.00" + UUID.randomUUID().toString().replace("-", ""));
                            answer.putString("expires_in", "2592000");
                            listener.onComplete(Oauth2AccessToken.parseAccessToken(answer));
                        }
                    }
                });
            }

            // the sign-in is answered through the listener: no activity of it returns a result
            @Override
            public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void shareMessage(final Activity activity, WeiboMultiMessage message, boolean clientOnly) {
                final Intent result = new Intent();
                if ((message.textObject == null || TextUtils.isEmpty(message.textObject.text)) && message.imageObject == null) {
                    result.putExtra(ERROR_CODE, 2).putExtra(ERROR_MESSAGE, "the message has no text and no image");
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        boolean left = activity.isFinishing();
                        try {
                            // Unlike the Weibo SDK, which opens the Weibo client to post, this
                            // stub posts nothing and calls the activity's onActivityResult itself
                            // by reflection; clientOnly is ignored.
                            java.lang.reflect.Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                            onResult.setAccessible(true);
                            onResult.invoke(activity, SHARE_REQUEST, left ? Activity.RESULT_CANCELED : Activity.RESULT_OK, left ? null : result);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                });
            }

            @Override
            public void doResultIntent(Intent data, WbShareCallback callback) {
                if (data == null) {
                    callback.onCancel();
                } else if (data.getIntExtra(ERROR_CODE, 0) != 0) {
                    callback.onError(new UiError(data.getIntExtra(ERROR_CODE, 0), data.getStringExtra(ERROR_MESSAGE), null));
                } else {
                    callback.onComplete();
                }
            }
        };
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
