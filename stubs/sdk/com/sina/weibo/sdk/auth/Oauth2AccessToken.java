// Stand-in for the Weibo SDK (io.github.sinaweibosdk:core 11.11.1, whose native code is ARM-only and cannot load here): only the members the app calls.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Handed to WbAuthListener.onComplete after a sign-in.
 */
public class Oauth2AccessToken {
    private String accessToken;
    private String uid;
    private long expiresTime;

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && expiresTime > System.currentTimeMillis();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUid() {
        return uid;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    /**
     * From a sign-in's answer: uid, access_token and expires_in (seconds from now).
     */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        // Unlike Weibo's token, no refresh token is read or kept.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.uid = bundle.getString("uid");
        token.accessToken = bundle.getString("access_token");
        try {
            token.expiresTime = System.currentTimeMillis() + Long.parseLong(bundle.getString("expires_in")) * 1000L;
        } catch (NumberFormatException e) {
            token.expiresTime = 0;
        }
        return token;
    }
}
