/*
 * Holds the state of one Weibo sign-in or share for WBEntryActivity and its helpers, and keeps the
 * token across runs. hasValidToken reads a saved token back and handleAuthIntent writes one, both
 * through the private preferences file named by PREFS. notifyResult is how the helpers end the
 * flow. getKeyHash supplies the signature hash for the client sign-in request.
 */
package com.teldalin.cronus.social.wb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.teldalin.cronus.bean.social.SLoginInfo;
import com.teldalin.cronus.social.ShareCallback;
import com.teldalin.cronus.social.ShareInfo;

import java.security.MessageDigest;

import app.digest.Md5Utils;

/**
 * A Weibo sign-in or share that WBEntryActivity runs (SocialLauncher's slot 2): action 256 signs in,
 * any other action shares shareInfo, signing in first when no valid token is kept. The token (the
 * uid in openid, the expiry time in expires_in) is kept in the preferences "weibo". The callback
 * hears the outcome through notifyResult with SocialSdk's codes.
 */
public class WBSession {
    /** Host of the Weibo authorisation page; the system property points it elsewhere, e.g. at a stand-in. */
    public static String authHost = System.getProperty("cronus.api.weibo.auth", "open.weibo.cn");
    private static final String PREFS = "weibo";

    public int action;
    public SLoginInfo token;
    public ShareInfo shareInfo;
    /**
     * Set through setCallback; while it is null, notifyResult drops every outcome.
     */
    private ShareCallback callback;
    private final Context context;

    public WBSession(Context context) {
        this.context = context;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public void notifyResult(Object data, int code) {
        if (callback != null) {
            callback.onResult(data, code);
        }
    }

    /**
     * Reads the kept token into token; true while it has not expired.
     */
    public boolean hasValidToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A missing token, or an expiry time in milliseconds at or before now, counts as no token,
        // and the token field is left as it was.
        if (prefs.getString("access_token", null) == null || prefs.getLong("expires_in", 0) <= System.currentTimeMillis()) {
            return false;
        }
        // A fresh object each time, so a token handed out earlier is not changed under its holder.
        token = new SLoginInfo();
        token.access_token = prefs.getString("access_token", null);
        token.refresh_token = prefs.getString("refresh_token", null);
        token.openid = prefs.getString("uid", null);
        token.expires_in = prefs.getLong("expires_in", 0);
        return true;
    }

    /**
     * Takes the token of an authorisation's answer (extras access_token, uid, expires_in in seconds,
     * refresh_token) and keeps it; false when the answer holds none.
     */
    public boolean handleAuthIntent(Intent data) {
        String accessToken = data.getStringExtra("access_token"), uid = data.getStringExtra("uid");
        String expiresIn = data.getStringExtra("expires_in");
        // The lifetime must be all digits, so an empty, negative or fractional expires_in is
        // refused, as is a missing token or uid.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(uid) || expiresIn == null || !expiresIn.matches("\\d+")) {
            return false;
        }
        token = new SLoginInfo();
        token.access_token = accessToken;
        token.refresh_token = data.getStringExtra("refresh_token");
        token.openid = uid;
        // Stored as an absolute time in milliseconds: an expires_in of "7200" keeps the token
        // until two hours from now.
        token.expires_in = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        // apply writes in the background; the token field is already set for this run.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("access_token", accessToken)
                .putString("refresh_token", token.refresh_token).putString("uid", uid)
                .putLong("expires_in", token.expires_in).apply();
        return true;
    }

    /**
     * The key hash that Weibo knows an app by: the MD5 of its signing certificate, in lower-case hex
     * (empty when the package has none).
     */
    @SuppressWarnings("deprecation")
    public static String getKeyHash(Context context, String packageName) {
        try {
            // Only the first signature is hashed.
            byte[] signature = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            // Lower-cased so the hex form is the same whatever case bytesToHex produces.
            return Md5Utils.bytesToHex(MessageDigest.getInstance("MD5").digest(signature)).toLowerCase();
        } catch (Exception e) {
            // A missing package, a missing signature or an unavailable digest all end in the empty
            // string.
            return "";
        }
    }
}
