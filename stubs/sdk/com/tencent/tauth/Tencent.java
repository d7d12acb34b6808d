// Stand-in for the QQ SDK's Tencent (com.tencent.tauth, not served): only the members the app calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * No QQ client is in this build, so this stand-in answers as the installed QQ would, later on the
 * main thread: a login signs in this device's QQ account (an openid fixed for the app id and the
 * calling app, a new access token for 90 days); a share is posted when it has what its type needs
 * (a link share a targetUrl and a title, an image share a local image). Without an app id, or for
 * a share that lacks those, it answers onError; when the asking activity was left (is finishing)
 * before the answer, onCancel.
 */
public class Tencent {
    private final QQToken qqToken;
    private final String caller;

    private Tencent(String appId, Context context) {
        qqToken = new QQToken(appId);
        caller = context.getPackageName();
    }

    public static void setIsPermissionGranted(boolean granted) {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        String appId = qqToken.getAppId();
        if (TextUtils.isEmpty(appId)) {
            answer(activity, listener, new UiError(-5, "appid is empty", null));
        } else {
            // Unlike the QQ SDK, which has the user approve in QQ or a web page, this stub signs
            // in without asking: the openid is a name-based UUID of the app id and package name,
            // the token is random, and scope is ignored.
            answer(activity, listener, json("ret", 0,
                    "openid", UUID.nameUUIDFromBytes((appId + "/" + caller).getBytes()).toString().replace("-", "").toUpperCase(),
                    "access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase(),
                    "expires_in", "7776000"));
        }
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        boolean link = params.getInt("req_type") == 1;
        if (link ? TextUtils.isEmpty(params.getString("targetUrl")) || TextUtils.isEmpty(params.getString("title"))
                : TextUtils.isEmpty(params.getString("imageLocalUrl"))) {
            // Nothing is shared: the QQ SDK would open QQ's share screen, while this stub only
            // checks the params and answers.
            answer(activity, listener, new UiError(-5, link ? "targetUrl and title are required" : "imageLocalUrl is required", null));
        } else {
            answer(activity, listener, json("ret", 0));
        }
    }

    public void logout(Context context) {
        qqToken.setOpenId(null);
        qqToken.setAccessToken(null, null);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    /**
     * This stand-in starts no QQ activity, so no result of one ever comes back.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    static JSONObject json(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return new JSONObject(map);
    }

    /**
     * Answers on the main thread: a UiError goes to onError, anything else to onComplete.
     */
    static void answer(final Activity activity, final IUiListener listener, final Object result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity != null && activity.isFinishing()) {
                    listener.onCancel();
                } else if (result instanceof UiError) {
                    listener.onError((UiError) result);
                } else {
                    listener.onComplete(result);
                }
            }
        });
    }
}
