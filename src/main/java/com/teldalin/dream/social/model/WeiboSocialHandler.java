/*
 * Drives Weibo login and sharing through the Weibo SDK and OkHttp. start() registers the app and
 * then either authorizes or shares. It records which one in authorizing, so that onActivityResult
 * sends the returned intent to the auth callback or to a share callback. A successful
 * authorization moves to the UI thread and checks the token. It then fetches the user's screen
 * name and avatar over HTTP before reporting. A share first downloads a remote image when no
 * bitmap is given, scales the image down to about MAX_IMAGE_PIXELS and posts the title and link as
 * text. The calls array holds in-flight HTTP calls so that onDestroy can cancel them.
 */
package com.teldalin.dream.social.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.teldalin.dream.social.ShareContent;
import com.teldalin.dream.social.SocialSdk;
import com.teldalin.dream.social.bean.SLoginInfo;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public final class WeiboSocialHandler extends SocialHandler implements WbAuthListener {
    private IWBAPI wbApi;
    /**
     * Slot 0 holds the current HTTP call, either the user-info request or the image download, and
     * is cleared when that call ends.
     */
    private Call calls[];
    /**
     * Chooses the route in onActivityResult: authorizeCallback for login, doResultIntent for
     * share.
     */
    private boolean authorizing;

    public static boolean isInstalled(Context context) {
        return isAppInstalled(context, "com.sina.weibo");
    }

    public WeiboSocialHandler(Activity activity) {
        super(activity);
    }

    private static String followScope = "follow_app_official_microblog";//关注官方账号

    @Override
    protected void start() {
        // Created here rather than with an initializer, because start() runs from the superclass
        // constructor.
        calls = new Call[2];
        AuthInfo info = new AuthInfo(activity, SocialSdk.weiboAppKey, SocialSdk.weiboRedirectUrl, followScope);
        wbApi = WBAPIFactory.createWBAPI(activity);
        // Registration has to happen before either authorize or a share reaches shareMessage.
        wbApi.registerApp(activity, info);

        ShareContent content = current.content;
        if (content == null) {
            wbApi.authorize(activity, this);
            authorizing = true;
        } else {
            // loadImageThenShare shares once: now, or after the image download.
            loadImageThenShare(content);
            authorizing = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (wbApi != null) {
            if (authorizing) {
                wbApi.authorizeCallback(activity, requestCode, resultCode, data);
            } else {
                // Maps the share outcome to RESULT_OK, ERROR_FAILURE or ERROR_CANCEL.
                wbApi.doResultIntent(data, new WbShareCallback() {
                    @Override
                    public void onComplete() {
                        finishWithResult(SocialSdk.RESULT_OK);
                    }

                    @Override
                    public void onError(UiError uiError) {
                        finishWithResult(SocialSdk.ERROR_FAILURE);
                    }

                    @Override
                    public void onCancel() {
                        finishWithResult(SocialSdk.ERROR_CANCEL);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels HTTP calls still in flight and clears their slots before the base class releases
        // the shared request.
        if (calls != null) {
            for (int i = 0; i < calls.length; ++i) {
                if (calls[i] != null) {
                    calls[i].cancel();
                    calls[i] = null;
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onCancel() {
        finishWithResult(SocialSdk.ERROR_CANCEL);
    }

    @Override
    public void onComplete(Oauth2AccessToken accessToken) {
        // The token is handled on the UI thread, where the user-info request is started.
        activity.runOnUiThread(() -> onAccessToken(accessToken));
    }

    @Override
    public void onError(UiError uiError) {
        finishWithResult(SocialSdk.ERROR_FAILURE);
    }

    private void onAccessToken(Oauth2AccessToken accessToken) {
        // An invalid session fails the login without any network call.
        if (accessToken.isSessionValid()) {
            fetchUserInfo(accessToken.getAccessToken(), accessToken.getUid(), accessToken.getExpiresTime());
        } else {
            finishWithResult(SocialSdk.ERROR_FAILURE);
        }
    }

    /**
     * 获取微博用户信息
     */
    public void fetchUserInfo(String accessToken, String uid, long expireTime) {
        // The host comes from weiboApiHost, so a host set through the system property applies
        // here.
        String url = "https://" + SocialSdk.weiboApiHost + "/2/users/show.json?access_token=" + accessToken + "&uid=" + uid;
        Request request = new Request.Builder().url(url).get().build();
        calls[0] = getHttpClient().newCall(request);
        // These callbacks run on an OkHttp thread; finishWithResult posts the user callback to the
        // UI thread.
        calls[0].enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                calls[0] = null;
                finishWithResult(SocialSdk.ERROR_FAILURE);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() != null) {
                    // Parsed leniently into a raw Map, from which screen_name and
                    // profile_image_url are read as strings.
                    Map jObj = parseJson(response.body().string(), Map.class);
                    if (jObj != null) {
                        loginInfo = new SLoginInfo();
                        loginInfo.access_token = accessToken;
                        loginInfo.openid = uid;
                        // The expiry is taken unchanged from the Oauth2AccessToken rather than
                        // computed with computeExpireTime.
                        loginInfo.expires_in = expireTime;
                        loginInfo.nickname = (String) jObj.get("screen_name");
                        loginInfo.avatar = (String) jObj.get("profile_image_url");
                    }
                }
                // The slot is cleared before reporting, so onDestroy has no finished call to
                // cancel.
                calls[0] = null;
                finishWithResult(SocialSdk.RESULT_OK);
            }
        });
    }

    /**
     * 500 × 1024 = 512,000 pixels.
     */
    private static final int MAX_IMAGE_PIXELS = 500 * 1024;

    /**
     * Scales down so that w*h is at most about maxPixels, keeping the aspect ratio. 1024x1000 =
     * 1,024,000 px against 512,000 gives a ratio of sqrt(0.5) ≈ 0.707, about 724x707. Smaller
     * images are returned unchanged.
     */
    public static Bitmap scaleBitmap(Bitmap image, int maxPixels) {
        int w = image.getWidth();
        int h = image.getHeight();
        int pixels = w * h;
        if (pixels > maxPixels) {
            // The ratio scales both axes, so the pixel count shrinks by ratio squared; for example
            // 2000x1000 gives sqrt(0.256) ≈ 0.506, about 1012x506.
            float ratio = (float) Math.sqrt((float) maxPixels / pixels);
            Matrix matrix = new Matrix();
            matrix.setScale(ratio, ratio);
            image = Bitmap.createBitmap(image, 0, 0, w, h, matrix, true);
        }
        return image;
    }

    public void loadImageThenShare(ShareContent data) {
        // A download happens only when there is no bitmap and imageUrl is usable; in every other
        // case the share goes out at once.
        if (data.image == null) {
            //分享图片url
            if (!TextUtils.isEmpty(data.imageUrl) && data.imageUrl.startsWith("http")) {
                Request request = new Request.Builder().url(data.imageUrl).get().build();
                calls[0] = getHttpClient().newCall(request);
                calls[0].enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        // A failed download still shares, just without an image.
                        calls[0] = null;
                        if (calls[1] == null) {
                            shareToWeibo(data);
                        }
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        if (response.body() != null) {
                            InputStream ri = response.body().byteStream();
                            // decodeStream returns null for data it cannot decode, and the share
                            // then carries text only.
                            data.image = BitmapFactory.decodeStream(ri);
                        }
                        calls[0] = null;
                        if (calls[1] == null) {
                            shareToWeibo(data);
                        }
                    }
                });
            } else {
                if (calls[1] == null) {
                    shareToWeibo(data);
                }
            }
        } else {
            if (calls[1] == null) {
                shareToWeibo(data);
            }
        }
    }

    /**
     * 分享到微博
     */
    private void shareToWeibo(ShareContent data) {
        try {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            // The title and link are joined with no separator, for example title "A" and targetUrl
            // "B" give "AB".
            String text = "";
            if (!TextUtils.isEmpty(data.title)) {
                text += data.title;
            }
            if (!TextUtils.isEmpty(data.targetUrl)) {
                text += data.targetUrl;
            }
            // A text object is attached only when the title or the link is non-empty.
            if (!TextUtils.isEmpty(text)) {
                TextObject textObject = new TextObject();
                textObject.text = text;
                weiboMessage.textObject = textObject;
            }
            if (data.image != null) {
                ImageObject imageObject = new ImageObject();
                // A scaled copy is sent when the image is too large, and data.image keeps the
                // original.
                imageObject.setImageData(scaleBitmap(data.image, MAX_IMAGE_PIXELS));
                weiboMessage.imageObject = imageObject;
            }
            // The result returns through onActivityResult, and since authorizing is false it
            // reaches the share callback.
            wbApi.shareMessage(activity, weiboMessage, false);
        } catch (Exception e) {
            e.printStackTrace();
            finishWithResult(SocialSdk.ERROR_FAILURE);
        }
    }

    /**
     * Shares at once when targetUrl is set; otherwise it shares only while no image download
     * occupies slot 0.
     */
    public void share(ShareContent data) {
        if (data.targetUrl != null) {
            shareToWeibo(data);
        } else {
            if (calls[0] == null) {
                shareToWeibo(data);
            }
        }
    }
}
