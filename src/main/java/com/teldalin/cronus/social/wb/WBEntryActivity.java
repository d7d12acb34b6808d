/*
 * Handles one Weibo login or share for the session from SocialLauncher. With a valid token, a
 * login request (action 256) reports the token at once; any other action opens the share editor.
 * Without a token, it binds to the Weibo app's SSO service when that app is installed, and
 * otherwise loads the OAuth page in a WebView. The auth result returns through onActivityResult,
 * which opens the share editor for action 258 and otherwise reports to the session. The editor
 * shortens the link, counts the characters left, and sendShare posts the status as text, image URL
 * or multipart image. The listener and callback helpers receive this activity so they can call
 * back into it.
 */
package com.teldalin.cronus.social.wb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.bean.social.SShareInfo;
import com.teldalin.cronus.bean.social.WBUrlsInfo;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.social.ShareCallback;
import com.teldalin.cronus.social.ShareInfo;
import com.teldalin.cronus.social.SocialLauncher;
import com.teldalin.dream.social.SocialSdk;
import com.teldalin.cronus.ui.news.bean.WebViewSettings;
import app.image.DraweeUtils;
import com.teldalin.cronus.ui.widget.LoadingDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class WBEntryActivity extends Activity {
    ServiceConnection serviceConnection;
    LoadingDialog loadingDialog;
    WBSession session = null;
    /**
     * Character budget for the status text; setupShareView subtracts the account suffix length
     * from it.
     */
    int maxLength = 140;
    private String accountSuffix;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = (WBSession) SocialLauncher.getSession(this, 2);

        if (session.hasValidToken(this)) {
            // 256 requests a login, otherwise a share
            if (session.action == 256) {
                // A login that already has a valid token needs no UI: the token is reported and
                // the activity closes.
                session.notifyResult(session.token, SocialSdk.RESULT_OK);
                finish();
            } else {
                setupTitleBar();
                setupShareView();
            }
        } else {
            // Check weibo app
            boolean wbInstalled = false;
            try {
                // getPackageInfo throws for a missing package, so wbInstalled stays false.
                getPackageManager().getPackageInfo("com.sina.weibo", PackageManager.GET_ACTIVITIES);
                wbInstalled = true;
            } catch (Exception ex) {
            }
            if (wbInstalled) {
                // Only action 258 sets the layout before binding, because setupShareView runs
                // after auth for that action and needs those views.
                if (session.action == 258) {
                    setupTitleBar();
                }
                bindWeiboService();
            } else {
                setupTitleBar();
                loadAuthPage();
            }
        }
    }

    public void loadAuthPage() {
        final WebView webView = (WebView) findViewById(R.id.web_auth);
        // show webview
        webView.setVisibility(View.VISIBLE);

        // load auth page
        String packageName = getPackageName();
        // The authorize URL carries the encoded redirect URI, this app's package name and its key
        // hash from WBSession.
        String url = "https://" + WBSession.authHost + "/oauth2/authorize?client_id=YOUR_WEIBO_APP_KEY&redirect_uri=" +
                Uri.encode("http://www.exampleco.example/oauth/default.html") + "&scope=all&response_type=code&packagename=" + packageName +
                "&key_hash=" + WBSession.getKeyHash(this, packageName);

        WebViewSettings.initSettings(webView, false);
        webView.loadUrl(url);
        webView.setWebViewClient(new AuthWebViewClient(this, webView));
    }

    public void bindWeiboService() {
        serviceConnection = new WeiboServiceConnection(this);
        Intent intent = new Intent("com.sina.weibo.remotessoservice");
        // The first app that resolves the SSO intent is preferred; if none resolves, the Weibo
        // package name is used.
        List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentServices(intent, 0);
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            intent.setPackage(resolveInfoList.get(0).serviceInfo.applicationInfo.packageName);
        } else {
            intent.setPackage("com.sina.weibo");
        }
        // The connection is kept in a field so onDestroy can unbind it.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void setupTitleBar() {
        setContentView(R.layout.social_weibo_entry);

        findViewById(R.id.txt_title_bar_back).setOnClickListener(new BackClickListener(this));
        // A login screen hides the enter button because there is nothing to send.
        if (session.action == 256) {
            ((TextView) findViewById(R.id.txt_title_bar_title)).setText("微博授权");
            findViewById(R.id.txt_title_bar_enter).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.txt_title_bar_title)).setText("微博分享");
        }
    }

    public void setupShareView() {
        final ShareInfo shareInfo = session.shareInfo;
        if (shareInfo != null) {
            // Set content
            accountSuffix = getString(R.string.weibo_account);
            // Example: a 10-character suffix leaves 140 - 10 = 130 characters.
            maxLength -= accountSuffix.length();

            findViewById(R.id.share_layout).setVisibility(View.VISIBLE);
            final EditText shareContent = (EditText) findViewById(R.id.share_content);
            shareContent.setText(shareInfo.title);
            // Places the caret after the prefilled title.
            shareContent.setSelection(shareContent.length());
            if (shareInfo.image != null) {
                ((ImageView) findViewById(R.id.share_image)).setImageBitmap(shareInfo.image);
            } else if (shareInfo.imageUrl != null) {
                DraweeUtils.setImageUrl((SimpleDraweeView) findViewById(R.id.share_image), shareInfo.imageUrl);
            }
            findViewById(R.id.txt_title_bar_enter).setOnClickListener(new ShareClickListener(this, shareContent, shareInfo));

            final TextView inputPrompt = (TextView) findViewById(R.id.input_prompt);

            // Convert url
            String url = "https://" + SocialSdk.weiboApiHost + "/2/short_url/shorten.json?access_token=" + session.token.access_token + "&url_long=" + Uri.encode(session.shareInfo.url);
            // With a url, ShareResultCallback receives the shortened link together with the editor
            // and prompt, and a loading dialog is shown while the call runs.
            if (shareInfo.url != null) {
                ShareResultCallback callback = new ShareResultCallback(this, shareInfo, shareContent, inputPrompt);
                new RemoteCall<>(url, WBUrlsInfo.class, callback);

                loadingDialog = new LoadingDialog(this, "正在加载...", "", true, null);
                loadingDialog.show();
            } else {
                // Without a url, the prompt shows the characters left; for a 30-character title
                // and maxLength 130 it shows 100.
                inputPrompt.setText(String.valueOf(maxLength - (shareInfo.title == null ? 0 : shareInfo.title.length())));
            }
            // The watcher keeps the prompt in step with later edits.
            shareContent.addTextChangedListener(new ShareTextWatcher(this, inputPrompt, shareContent));
        } else {
            finish();
        }
    }

    public void sendShare(ShareInfo shareInfo) {
        String content;
        // Without a url the status is just the encoded title; otherwise it is the title in
        // full-width brackets, then the url, then the account suffix.
        if (shareInfo.url == null) {
            content = Uri.encode(shareInfo.title);
        } else {
            content = Uri.encode("［" + shareInfo.title + "］" + shareInfo.url + accountSuffix);
        }
        String url;
        byte[] bytes;
        boolean upload = false;
        // An image URL takes precedence over a bitmap when both are set. The text and image-URL
        // forms are form-encoded bodies, while a bitmap goes as multipart with a fixed boundary,
        // and only that case sets upload.
        if (shareInfo.imageUrl != null) {
            url = "https://" + SocialSdk.weiboApiHost + "/2/statuses/upload_url_text.json";
            bytes = ("access_token=" + this.session.token.access_token + "&status=" + content + "&url=" + Uri.encode(shareInfo.imageUrl)).getBytes();
        } else if (shareInfo.image != null) {
            try {
                url = "https://" + SocialSdk.weiboApiHost + "/2/statuses/upload.json";
                ByteArrayOutputStream bitmapOut = new ByteArrayOutputStream();
                shareInfo.image.compress(Bitmap.CompressFormat.JPEG, 100, bitmapOut);

                ByteArrayOutputStream os = new ByteArrayOutputStream();
                MultipartEntityBuilder.create().setBoundary("*****").setLaxMode().addBinaryBody("pic", bitmapOut.toByteArray(),
                        ContentType.create("image/jpeg"), "share.jpeg")
                        .addTextBody("access_token", this.session.token.access_token, ContentType.TEXT_PLAIN)
                        .addTextBody("status", content, ContentType.TEXT_PLAIN)
                        .build().writeTo(os);
                bytes = os.toByteArray();
                bitmapOut.close();
                os.close();
                upload = true;
            } catch (Exception ex) {
                // If building the multipart body throws, the share falls back to a text-only
                // update.
                url = "https://" + SocialSdk.weiboApiHost + "/2/statuses/update.json";
                bytes = ("access_token=" + this.session.token.access_token + "&status=" + content).getBytes();
                ex.printStackTrace();
            }
        } else {
            url = "https://" + SocialSdk.weiboApiHost + "/2/statuses/update.json";
            bytes = ("access_token=" + this.session.token.access_token + "&status=" + content).getBytes();
        }
        // The upload dialog replaces any earlier dialog, and its cancel listener is given
        // sendCall.
        final RemoteCall sendCall = new RemoteCall<>(url, bytes, upload, SShareInfo.class, new UploadCallback(this));
        if (upload) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = new LoadingDialog(this, "正在上传图片...", "", true, new UploadCancelListener(this, sendCall));
            loadingDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK intent is judged by handleAuthIntent; any other result code is reported as
        // cancelled.
        if (resultCode == RESULT_OK) {
            Log.d("WBComponent", "onActivityResult=" + data.getExtras().keySet());
            if (session.handleAuthIntent(data)) {
                if (session.action == 258) {
                    setupShareView();
                } else {
                    session.notifyResult(session.token, SocialSdk.RESULT_OK);
                    finish();
                }
            } else {
                session.notifyResult(null, SocialSdk.ERROR_FAILURE);
                finish();
            }
        } else {
            session.notifyResult(null, SocialSdk.ERROR_CANCEL);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Clears the session's share callback before the activity goes back.
        session.setCallback((ShareCallback) null);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // serviceConnection is set only when bindWeiboService ran, so only then is there a service
        // to unbind.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }
}
