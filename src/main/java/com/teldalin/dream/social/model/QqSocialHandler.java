/*
 * Drives QQ login and sharing through the Tencent SDK, acting as its own IUiListener for every
 * step. start() creates the Tencent instance. It begins login when the pending request has no
 * content, and otherwise builds and sends a share bundle. Login completes in two rounds through
 * onComplete. The first JSON response gives the token, expiry and openid and triggers a user-info
 * request on this same listener. The second gives the nickname and avatar, and then RESULT_OK is
 * reported. Shares, cancels and SDK errors end through finishWithResult, and onDestroy deletes any
 * temporary image file and logs out.
 */
package com.teldalin.dream.social.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.teldalin.dream.social.ShareContent;
import com.teldalin.dream.social.SocialSdk;
import com.teldalin.dream.social.bean.SLoginInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

import org.json.JSONObject;

public final class QqSocialHandler extends SocialHandler implements IUiListener {
    private Tencent tencent;
    /**
     * Set when a share starts, so that onComplete reports success instead of parsing a login
     * response.
     */
    private boolean sharing;
    /**
     * Path of the JPEG written for a share, deleted in onDestroy.
     */
    private String tempImagePath;

    public static boolean isInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mobileqq");
    }

    public QqSocialHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected void start() {
        Tencent.setIsPermissionGranted(true);

        tencent = Tencent.createInstance(SocialSdk.qqAppId, activity.getApplicationContext());

        ShareContent content = current.content;
        if (content == null) {
            tencent.login(activity, "all", this);
        } else {
            sharing = true;
            shareToQq(content);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleResultData runs only for this one request and result code pair, while
        // onActivityResultData runs for every result; both report to this listener.
        if (requestCode == 10100 && resultCode == 11101) {
            Tencent.handleResultData(data, this);
        }
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onDestroy() {
        if (tempImagePath != null) {
            // File.delete just returns false if the file is already gone.
            new File(tempImagePath).delete();
        }
        if (tencent != null) {
            tencent.logout(activity);
            tencent = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCancel() {
        finishWithResult(SocialSdk.ERROR_CANCEL);
    }

    @Override
    public void onComplete(Object response) {
        // Any response that is not a JSONObject fails the request, whether it came from a login or
        // a share.
        if (response instanceof JSONObject) {
            if (!sharing) {
                try {
                    JSONObject resp = (JSONObject) response;
                    // Null loginInfo means this is the login response; non-null means it is the
                    // user-info response requested below.
                    if (loginInfo == null) {
                        loginInfo = new SLoginInfo();
                        loginInfo.access_token = resp.getString("access_token");
                        // The expiry is read as a string of seconds and made absolute, for example
                        // "7776000" gives now + 7,775,940,000 ms.
                        String expireTime = resp.getString("expires_in");
                        loginInfo.expires_in = parseExpireTime(expireTime);
                        loginInfo.openid = resp.getString("openid");
                        // The openid and token must be set on the Tencent instance before
                        // getQQToken is used to build UserInfo.
                        tencent.setOpenId(loginInfo.openid);
                        tencent.setAccessToken(loginInfo.access_token, expireTime);
                        UserInfo userInfo = new UserInfo(activity, tencent.getQQToken());
                        // Reuses this listener, so the answer returns to onComplete with loginInfo
                        // already set.
                        userInfo.getUserInfo(this);
                    } else {
                        loginInfo.nickname = resp.getString("nickname");
                        loginInfo.avatar = resp.getString("figureurl_qq_2");
                        finishWithResult(SocialSdk.RESULT_OK);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    finishWithResult(SocialSdk.ERROR_FAILURE);
                }
            } else {
                finishWithResult(SocialSdk.RESULT_OK);
            }
        } else {
            finishWithResult(SocialSdk.ERROR_FAILURE);
        }
    }

    @Override
    public void onError(UiError uiError) {
        // Passes the SDK's own error code, not one of the SocialSdk ERROR constants.
        finishWithResult(uiError.errorCode);
    }

    @Override
    public void onWarning(int code) {
    }

    /**
     * 分享到QQ
     */
    public void shareToQq(ShareContent data) {
        try {
            Bundle bundle = new Bundle();
            int shareType;
            // A non-empty targetUrl makes a link share, with shareType 1; otherwise an image-only
            // share is made, with shareType 5.
            if (!TextUtils.isEmpty(data.targetUrl)) {
                bundle.putString("targetUrl", data.targetUrl);
                bundle.putString("title", TextUtils.isEmpty(data.title) ? "" : data.title);
                bundle.putString("summary", TextUtils.isEmpty(data.summary) ? "" : data.summary);
                // The bitmap is sent as a local file only when external storage may be read;
                // otherwise the remote imageUrl is sent.
                if (data.image != null
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    bundle.putString("imageLocalUrl", tempImagePath = saveBitmap(current.content.image));
                } else {
                    bundle.putString("imageUrl", data.imageUrl);
                }
                shareType = 1;
            } else {
                // The bitmap is saved to a file, and a non-empty imageUrl also goes under
                // targetUrl.
                bundle.putString("imageLocalUrl", tempImagePath = saveBitmap(data.image));
                if (!TextUtils.isEmpty(data.imageUrl)) {
                    bundle.putString("targetUrl", data.imageUrl);
                }
                shareType = 5;
            }
            // cflag is 1 for the QZone target and 2 for every other target.
            if (current.target == SocialSdk.SHARE_QZONE) {
                bundle.putInt("cflag", 1);
            } else {
                bundle.putInt("cflag", 2);
            }

            //分享类型
            bundle.putInt("req_type", shareType);
            tencent.shareToQQ(activity, bundle, this);
        } catch (Exception e) {
            e.printStackTrace();
            finishWithResult(SocialSdk.ERROR_FAILURE);
        }
    }
}
