// Stand-in for the Weibo SDK (io.github.sinaweibosdk:core 11.11.1, whose native code is ARM-only and cannot load here): only the members the app calls.
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

/**
 * Handed to WbAuthListener.onComplete after a sign-in; the stand-in signs nobody in.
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
}
