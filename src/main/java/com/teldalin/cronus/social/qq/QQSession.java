/*
 * Relays the Tencent SDK's outcome of a QQ sign-in or share to the session's callback. The caller
 * sets action, shareInfo, shareTarget and callback before the entry screen runs. onComplete,
 * onError and onCancel then each end in report, which drops the outcome when no callback is set.
 */
package com.teldalin.cronus.social.qq;

import android.content.Context;

import com.teldalin.cronus.bean.social.SLoginInfo;
import com.teldalin.cronus.social.ShareCallback;
import com.teldalin.cronus.social.ShareInfo;
import com.teldalin.dream.social.SocialSdk;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * A QQ sign-in or share that QQEntryActivity runs (SocialLauncher's slot 0): action 256 signs in,
 * any other action shares shareInfo (shareTarget 1 to QZone, else to QQ). The callback hears the
 * outcome with SocialSdk's codes: a sign-in's SLoginInfo (token, expiry time, openid) or a share's
 * answer with 0, the UiError with -1001, null with -1002 when cancelled.
 */
public class QQSession {
    public int action;
    public Tencent tencent;
    public ShareInfo shareInfo;
    public int shareTarget;
    public ShareCallback callback;

    public QQSession(Context context) {
        tencent = Tencent.createInstance(SocialSdk.qqAppId, context);
    }

    public void onComplete(Object response) {
        // Only a sign-in's answer is parsed; a share's answer is passed on untouched with the
        // success code.
        if (action != 256) {
            report(response, SocialSdk.RESULT_OK);
            return;
        }
        try {
            // the sign-in's answer: the account's openid and a token for expires_in seconds
            JSONObject answer = (JSONObject) response;
            SLoginInfo info = new SLoginInfo();
            info.openid = answer.getString("openid");
            info.access_token = answer.getString("access_token");
            String expiresIn = answer.getString("expires_in");
            // Turns the relative lifetime into an absolute time in milliseconds: an expires_in of
            // "7200" gives now plus 7,200,000.
            info.expires_in = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
            tencent.setOpenId(info.openid);
            // The token is also kept on the Tencent instance, which takes the lifetime in its
            // seconds form as received.
            tencent.setAccessToken(info.access_token, expiresIn);
            report(info, SocialSdk.RESULT_OK);
        } catch (Exception e) {
            // A missing field, a non-numeric lifetime or a response that is not a JSONObject ends
            // here, and the raw response is reported as a failure.
            report(response, SocialSdk.ERROR_FAILURE);
        }
    }

    public void onError(UiError error) {
        report(error, SocialSdk.ERROR_FAILURE);
    }

    public void onCancel() {
        report(null, SocialSdk.ERROR_CANCEL);
    }

    private void report(Object data, int code) {
        if (callback != null) {
            callback.onResult(data, code);
        }
    }
}
