/*
 * Base class for the per-platform login and share handlers, which coordinate through one static
 * PendingRequest, current. startLogin or startShare replaces current before the host activity is
 * launched. A subclass constructor then snapshots current into request and runs start(), which
 * picks login when current.content is null and share otherwise. The subclass later calls
 * finishWithResult, which delivers the callback once on the UI thread and finishes the activity.
 * onDestroy clears current only if no newer request has replaced it. A lazily built Gson and
 * OkHttp client serve the subclasses' web calls.
 */
package com.teldalin.dream.social.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.teldalin.dream.social.ResultCallback;
import com.teldalin.dream.social.ShareContent;
import com.teldalin.dream.social.bean.SLoginInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public abstract class SocialHandler {
    protected static PendingRequest current;

    protected Activity activity;
    protected SLoginInfo loginInfo;
    private Gson gson;
    private OkHttpClient httpClient;
    private PendingRequest request;

    /**
     * Login requests set platform and leave target 0 and content null; share requests set target
     * and content and leave platform 0.
     */
    public static class PendingRequest {
        public int target;
        public int platform;

        public ShareContent content;
        public ResultCallback callback;

        public PendingRequest(int platform, ResultCallback callback) {
            this.platform = platform;
            this.callback = callback;
        }

        public PendingRequest(int target, ShareContent content, ResultCallback callback) {
            this.target = target;
            this.content = content;
            this.callback = callback;
        }
    }

    /**
     * start() runs inside this constructor, before subclass field initializers. A subclass field
     * given an initializer would overwrite what start() set, so such fields are assigned only in
     * start().
     */
    public SocialHandler(Activity activity) {
        this.activity = activity;
        // Remembered so that onDestroy can tell whether current still belongs to this handler.
        this.request = current;
        start();
    }

    protected abstract void start();

    public static PendingRequest getCurrent() {
        return current;
    }

    public static void startLogin(int type, ResultCallback callback) {
        // The earlier share's bitmap is recycled and its callback nulled, so a late
        // finishWithResult from the old handler notifies no one.
        if (current != null && current.content != null) {
            current.content.recycleImage();
            current.callback = null;
        }
        current = new PendingRequest(type, callback);
    }

    public static void startShare(int type, ShareContent content, ResultCallback callback) {
        // Same handover as startLogin: the previous share's bitmap is freed and its callback
        // detached.
        if (current != null && current.content != null) {
            current.content.recycleImage();
            current.callback = null;
        }
        current = new PendingRequest(type, content, callback);
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            // getApplicationInfo throws when the package is absent, and any exception counts as
            // not installed.
            context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void notifyResult(ResultCallback callback, int code) {
        // Passes loginInfo even for shares, where it stays null unless a subclass has filled it.
        callback.onResult(loginInfo, code);
    }

    protected static long computeExpireTime(long expiresInSeconds) {
        // Turns a lifetime in seconds into an absolute millisecond time one minute early, for
        // example 7200 gives now + 7,200,000 − 60,000 = now + 7,140,000.
        return System.currentTimeMillis() + expiresInSeconds * 1000L - 60000L;
    }

    protected static long parseExpireTime(String expiresInSeconds) {
        // Long.parseLong throws NumberFormatException for non-numeric text, so callers must catch
        // it.
        return computeExpireTime(Long.parseLong(expiresInSeconds));
    }

    public <T> T parseJson(String json, Class<T> jsonClass) {
        if (gson == null) {
            // Built once per handler in lenient mode, so slightly malformed JSON is still
            // accepted.
            gson = new GsonBuilder().setLenient().create();
        }
        return gson.fromJson(json, jsonClass);
    }

    public OkHttpClient getHttpClient() {
        if (httpClient == null) {
            // Built on first use with a 30 s connect timeout and 10 s read and write timeouts,
            // then reused for this handler's requests.
            httpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(30000, TimeUnit.MILLISECONDS)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000, TimeUnit.MILLISECONDS).build();
        }
        return httpClient;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void finishWithResult(int code) {
        // The callback is taken and cleared before posting, so repeated calls notify at most once
        // but still finish the activity when it is not already finishing.
        if (current != null && current.callback != null) {
            ResultCallback callback = current.callback;
            current.callback = null;
            activity.runOnUiThread(() -> notifyResult(callback, code));
        }
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void onResume() {
    }

    public void onWindowFocus(boolean hasFocus) {
    }

    /**
     * Frees the share bitmap and clears current, when it is still this handler's request, so the
     * next request starts fresh.
     */
    public void onDestroy() {
        // A newer startLogin or startShare has replaced current, so that request and its bitmap
        // are left alone.
        if (current != request) {
            return;
        }
        if (current != null && current.content != null) {
            current.content.recycleImage();
        }
        current = null;
    }

    //保存bitmap到本地
    public static String saveBitmap(Bitmap bitmap) {
        // Writes a JPEG at quality 100 named by the current time in hex and returns its full path;
        // any exception, including one from a null bitmap, returns null.
        try {
            String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/teldalin/cache/";
            File fileDir = new File(root);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            String filename = String.format(Locale.ROOT, "%s%x.jpeg", root, System.currentTimeMillis());
            FileOutputStream fos = new FileOutputStream(new File(filename));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            return filename;
        } catch (Exception e) {
        }
        return null;
    }
}
