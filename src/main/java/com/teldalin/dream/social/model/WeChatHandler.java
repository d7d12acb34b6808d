/*
 * Drives one WeChat login or share through the WeChat OpenSDK and reports the outcome through the
 * inherited finishWithResult. start creates and registers the IWXAPI, then either sends an auth
 * request or shares, first downloading the image when only an http URL is given. Replies come back
 * through onNewIntent, which hands the intent to the SDK so that it calls onResp on this object. A
 * successful login reply chains two HTTP calls: the code is exchanged for a token, then the token
 * is used to fetch the profile. Both calls are tracked in pendingCall so onDestroy can cancel
 * them, and onResume and onWindowFocus finish the flow when WeChat returns no reply.
 */
package com.teldalin.dream.social.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.teldalin.dream.social.ShareContent;
import com.teldalin.dream.social.SocialSdk;
import com.teldalin.dream.social.bean.SLoginInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * WeChat login and sharing.
 */
public final class WeChatHandler extends SocialHandler implements IWXAPIEventHandler {

    private static final int MAX_THUMB_SIZE = 32768;          // 缩略图最大像素数
    private static final int MAX_IMAGE_SIZE = 512000;          // 图片最大像素数
    private static final int MAX_TITLE_LENGTH = 512;           // 标题最多512个字符
    private static final int MAX_DESCRIPTION_LENGTH = 1024;    // 描述最多1024个字符

    /**
     * Holds the one HTTP call in flight; every callback clears it before finishing or chaining the
     * next call, and onDestroy cancels whatever is left.
     */
    private Call pendingCall;
    /**
     * Created in start and nulled in onDestroy, so onNewIntent and requestAuth assume start has
     * already run.
     */
    private IWXAPI wxApi;
    /**
     * Set by the first onResp and never cleared, so onResume stops treating the return from WeChat
     * as an unanswered login.
     */
    private boolean responded;

    public WeChatHandler(Activity activity) {
        super(activity);
    }

    /**
     * 设置缩略图的大小
     */
    private void setThumbnail(WXMediaMessage msg, Bitmap bitmap) {
        // The thumbnail is recycled only when scaleBitmap made a new bitmap, so the caller's own
        // image is never recycled here.
        Bitmap thumb = scaleBitmap(bitmap, MAX_THUMB_SIZE);
        msg.setThumbImage(thumb);
        if (thumb != bitmap) thumb.recycle();
    }

    private String makeTransaction(String type) {
        // Returns the type followed by the current time in milliseconds, such as "img" plus the
        // millis, or the bare millis when type is null.
        long time = System.currentTimeMillis();
        if (type == null)
            return String.valueOf(time);
        else
            return type + time;
    }

    public static boolean isWeChatInstalled(Context context) {
        // Checks for the WeChat package name through the inherited isAppInstalled.
        return isAppInstalled(context, "com.tencent.mm");
    }

    /**
     * 缩放图片
     * @param maxSize 图片像素的最大值
     */
    public static Bitmap scaleBitmap(Bitmap bmp, int maxSize) {
        // Keeps the aspect ratio: both sides are multiplied by sqrt(maxSize / pixels), so the
        // pixel count lands at or just under maxSize. For example, 400x400 is 160000 pixels, over
        // 32768, which gives a ratio of about 0.4525 and roughly 181x181, or 32761 pixels. A
        // bitmap already within the limit is returned as the same object.
        int w = bmp.getWidth(), h = bmp.getHeight();
        if (w * h > maxSize) {
            float ratio = (float)Math.sqrt(maxSize / (float)(w * h));
            Matrix matrix = new Matrix();
            matrix.setScale(ratio, ratio);
            bmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
        }
        return bmp;
    }

    /**
     * 开始分享
     * @param content  分享内容
     */
    public void shareContent(ShareContent content) {
        try {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Only SHARE_WEIXIN goes to a chat session; every other target is sent to the
            // timeline.
            req.scene = current.target == SocialSdk.SHARE_WEIXIN ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            WXMediaMessage msg = new WXMediaMessage();
            // Title and summary are cut to 512 and 1024 characters; null passes through unchanged.
            msg.title = content.title != null && content.title.length() > MAX_TITLE_LENGTH ? content.title.substring(0, MAX_TITLE_LENGTH)
                    : content.title;
            msg.description = content.summary != null && content.summary.length() > MAX_DESCRIPTION_LENGTH ? content.summary.substring(0, MAX_DESCRIPTION_LENGTH)
                    : content.summary;

            // Compress the image
            if (content.targetUrl != null) {
                // A target URL takes priority: the share becomes a web page, and any image is used
                // only as its thumbnail.
                if (content.image != null) setThumbnail(msg, content.image);
                msg.mediaObject = new WXWebpageObject(content.targetUrl);
            } else if (content.image != null) {
                // Without a URL the image itself is shared. It is first scaled to MAX_IMAGE_SIZE
                // pixels and stored back into content, then thumbnailed again from the scaled
                // copy; only this branch sets a transaction.
                content.image = scaleBitmap(content.image, MAX_IMAGE_SIZE);
                msg.mediaObject = new WXImageObject(content.image);
                setThumbnail(msg, content.image);
                req.transaction = makeTransaction("img");
            } else if (content.summary != null)
                msg.mediaObject = new WXTextObject(content.summary);
            // When there is no URL, image or summary, mediaObject stays null and the message is
            // still sent.
            req.message = msg;
            // Sending only hands the request to WeChat; the outcome arrives later through onResp
            // or the focus and resume hooks.
            if (wxApi != null) wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or sending, such as from bitmap scaling, ends the flow
            // with ERROR_FAILURE.
            finishWithResult(SocialSdk.ERROR_FAILURE);
        }
    }

    public void onNewIntent(Intent intent) {
        // The SDK parses WeChat's reply intent and calls onReq or onResp on this handler; wxApi
        // must already exist, so start has to run first.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    protected void start() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), SocialSdk.wxAppId, true);
        // Registration comes before any sendReq. Whether to log in or share is decided solely by
        // whether current.content is null.
        wxApi.registerApp(SocialSdk.wxAppId);

        // 判断是否分享
        if (current.content == null)
            requestAuth();
        else
            shareWithDownload();
    }

    @Override
    public void onResume() {
        // 返回时尚未收到微信的响应
        if (!responded && current != null && current.platform == SocialSdk.TYPE_LOGIN_WEIXIN) {
            // Returning to this activity during a WeChat login with no reply yet ends the flow
            // with code -1003.
            finishWithResult(-1003);
        }
    }

    @Override
    public void onWindowFocus(boolean hasFocus) {
        // For a chat-session share, losing window focus is taken as success right away, without
        // waiting for onResp.
        if (!hasFocus && current != null && current.target == SocialSdk.SHARE_WEIXIN)
            finishWithResult(SocialSdk.RESULT_OK);
    }

    @Override
    public void onDestroy() {
        // Cancels any chained HTTP call and detaches the SDK before the base class cleans up.
        if (pendingCall != null) {
            pendingCall.cancel();
            pendingCall = null;
        }
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }

        super.onDestroy();
    }

    public void onResp(final BaseResp resp) {
        // Set before anything else so a later onResume does not also finish a flow that already
        // has a reply.
        responded = true;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finishWithResult(SocialSdk.ERROR_CANCEL);
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Exchanges the authorization code from the reply for an access token, with a
                    // GET carrying the app id, app secret and code.
                    String url = "https://" + SocialSdk.wxApiHost + "/sns/oauth2/access_token?" + "appid=" + SocialSdk.wxAppId
                        + "&secret=" + SocialSdk.wxAppSecret + "&code=" + ((SendAuth.Resp) resp).code + "&grant_type=authorization_code";
                    final Request request = new Request.Builder()
                            .url(url)
                            .get()
                            .build();
                    pendingCall = getHttpClient().newCall(request);
                    // OkHttp runs these callbacks on its own worker thread, so finishWithResult
                    // may be called off the main thread.
                    pendingCall.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            pendingCall = null;
                            finishWithResult(SocialSdk.ERROR_FAILURE);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            pendingCall = null;
                            if (response == null || response.body() == null) {
                                finishWithResult(SocialSdk.ERROR_FAILURE);
                                return;
                            }

                            String body = response.body().string();
                            // A reply that does not parse or lacks openid counts as failure.
                            // Otherwise expires_in is rewritten by computeExpireTime before the
                            // info is stored in the inherited loginInfo and the profile is
                            // fetched.
                            SLoginInfo loginInfo = parseJson(body, SLoginInfo.class);
                            if (loginInfo == null || loginInfo.openid == null)
                                finishWithResult(SocialSdk.ERROR_FAILURE);
                            else {
                                loginInfo.expires_in=computeExpireTime(loginInfo.expires_in);
                                WeChatHandler.this.loginInfo = loginInfo;
                                fetchUserInfo();
                            }
                        }
                    });
                } else
                    finishWithResult(SocialSdk.RESULT_OK);
                break;

            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            default:
                // Send failures, unsupported requests and every other error code end in
                // ERROR_FAILURE.
                finishWithResult(SocialSdk.ERROR_FAILURE);
        }
    }

    /**
     * GET https://{SocialSdk.wxApiHost}/sns/userinfo?access_token={access token}&openid={open id}
     */
    public void fetchUserInfo() {
        // Needs loginInfo with access_token and openid already filled in by the token exchange in
        // onResp.
        String url = "https://" + SocialSdk.wxApiHost + "/sns/userinfo?access_token=" + loginInfo.access_token + "&openid=" + loginInfo.openid;
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        pendingCall = getHttpClient().newCall(request);
        pendingCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                pendingCall = null;
                finishWithResult(SocialSdk.ERROR_FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The profile is optional: a missing or unparseable body still finishes with
                // RESULT_OK and leaves nickname and avatar as they were. The headimgurl value
                // becomes avatar.
                if (response != null && response.body() != null) {
                    Map<String,String> map = parseJson(response.body().string(), Map.class);
                    if (map != null) {
                        loginInfo.nickname = map.get("nickname");
                        loginInfo.avatar = map.get("headimgurl");
                    }
                }
                pendingCall = null;
                finishWithResult(SocialSdk.RESULT_OK);
            }
        });
    }

    /**
     * 下载图片后分享
     */
    public void downloadThumbnail(final ShareContent content) {
        // Does nothing, not even share, when an image already exists or the URL is empty or lacks
        // the http prefix; shareWithDownload only calls it when this check passes. The prefix test
        // also accepts https.
        if (content.image != null || TextUtils.isEmpty(content.imageUrl) || !content.imageUrl.startsWith("http"))
            return;

        final Request request = new Request.Builder()
                .url(content.imageUrl)
                .get()
                .build();
        pendingCall = getHttpClient().newCall(request);
        pendingCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                pendingCall = null;
                // A failed download still shares, just without the image.
                shareContent(content);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.body() != null) {
                    InputStream inputStream = response.body().byteStream();
                    // If decoding fails, the image stays null and shareContent falls back to the
                    // URL or text branch.
                    content.image = BitmapFactory.decodeStream(inputStream);
                }
                pendingCall = null;
                shareContent(content);
            }
        });
    }

    /**
     * 是否需要先下载图片再分享
     */
    public void shareWithDownload() {
        ShareContent content = current.content;
        // Mirrors the guard in downloadThumbnail, so a download is started only when that method
        // will actually run it.
        if (content.image == null && content.imageUrl != null && content.imageUrl.startsWith("http")) {
            downloadThumbnail(current.content);
        } else {
            shareContent(current.content);
        }
    }

    /**
     * 开始认证
     */
    public void requestAuth() {
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the snsapi_userinfo scope with a fixed state value; the reply comes back
        // through onNewIntent to onResp as a SendAuth.Resp.
        req.scope = "snsapi_userinfo";
        req.state = "wxauthstate";
        wxApi.sendReq(req);
    }
}
