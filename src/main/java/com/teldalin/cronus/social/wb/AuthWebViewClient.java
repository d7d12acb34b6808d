/*
 * Turns the Weibo web authorisation into the same kind of result that an app sign-in gives
 * WBEntryActivity. shouldOverrideUrlLoading catches the redirect and posts its code to the token
 * endpoint through RemoteCall. The answer comes back through onSuccess or onFailure, and each
 * calls the screen's onActivityResult with request code 0.
 */
package com.teldalin.cronus.social.wb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.dream.social.SocialSdk;

import java.util.Map;

/**
 * Watches the Weibo authorisation page. The page's way out is the redirect address, which is not
 * loaded: the web view hides, the code that it carries is traded for a token at the open API's
 * oauth2/access_token, and the answer reaches the screen as an authorisation result whose extras are
 * its fields. A redirect without a code (the user declined) is a cancelled result.
 */
public class AuthWebViewClient extends WebViewClient implements RemoteCall.Callback<JsonObject> {
    static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    static final String REDIRECT_URL = "http://www.exampleco.example/oauth/default.html";

    private final WBEntryActivity activity;
    private final WebView webView;

    public AuthWebViewClient(WBEntryActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every other address loads in the web view as usual; returning false leaves the loading
        // to it.
        if (!url.startsWith(REDIRECT_URL)) {
            return false;
        }
        webView.setVisibility(View.GONE);
        String code = Uri.parse(url).getQueryParameter("code");
        // With no code parameter on the redirect, the screen gets a cancelled result with no data.
        if (code == null) {
            activity.onActivityResult(0, Activity.RESULT_CANCELED, null);
        } else {
            // A form-encoded body; the code and the redirect address are escaped so their reserved
            // characters survive.
            String body = "client_id=" + APP_KEY + "&grant_type=authorization_code&code=" + Uri.encode(code)
                    + "&redirect_uri=" + Uri.encode(REDIRECT_URL);
            new RemoteCall<>("https://" + SocialSdk.weiboApiHost + "/oauth2/access_token", body.getBytes(), false,
                    JsonObject.class, this);
        }
        // Returning true stops the web view from loading the redirect address itself.
        return true;
    }

    @Override
    public void onSuccess(JsonObject answer, Object attached) {
        Intent data = new Intent();
        for (Map.Entry<String, JsonElement> field : answer.entrySet()) {
            // Only primitive fields are copied, as strings, so a numeric expires_in arrives as its
            // digits, the form handleAuthIntent checks for; nested objects and arrays are dropped.
            if (field.getValue().isJsonPrimitive()) {
                data.putExtra(field.getKey(), field.getValue().getAsString());
            }
        }
        activity.onActivityResult(0, Activity.RESULT_OK, data);
    }

    @Override
    public void onFailure(int code, String message) {
        // A failure also comes back as RESULT_OK, carrying only an error extra; since it holds no
        // token, handleAuthIntent returns false for it.
        activity.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("error", message));
    }
}
