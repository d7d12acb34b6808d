// Stand-in for the QQ SDK's UserInfo (com.tencent.connect, not served): only the members the app calls.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The profile of the QQ account that the token signed in, answered later on the main thread: its
 * nickname ("QQ用户" and the openid's first four characters) and no avatar (an empty
 * figureurl_qq_2). A token without an openid and an access token gets onError, as from QQ.
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final String openId = token.getOpenId();
        final boolean signedIn = !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token.getAccessToken());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!signedIn) {
                    listener.onError(new UiError(100030, "not signed in", null));
                    return;
                }
                Map<String, Object> profile = new HashMap<>();
                profile.put("ret", 0);
                // Unlike the QQ SDK, which fetches the profile from QQ's server, this stub makes
                // it locally with no network call.
                profile.put("nickname", "QQ用户" + openId.substring(0, 4));
                profile.put("figureurl_qq_2", "");
                listener.onComplete(new JSONObject(profile));
            }
        });
    }
}
