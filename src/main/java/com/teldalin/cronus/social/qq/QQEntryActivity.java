/*
 * Runs one QQ login or share for the session from SocialLauncher, acting as its own IUiListener so
 * that every SDK outcome goes to the session before the activity finishes. onCreate logs in when
 * the session action is 256 and otherwise shares or cancels. share turns the session's ShareInfo
 * into the SDK's parameter Bundle. A bitmap is first written as a JPEG to external storage, and
 * that file is deleted in deleteTempAndFinish. If QQ is not installed, the activity closes itself
 * once it gains window focus.
 */
package com.teldalin.cronus.social.qq;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;

import com.teldalin.cronus.R;
import com.teldalin.cronus.social.ShareInfo;
import com.teldalin.cronus.social.SocialLauncher;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public class QQEntryActivity extends Activity implements IUiListener {
    private QQSession session;
    /**
     * Path of the JPEG written by saveBitmapToCache, kept so deleteTempAndFinish can remove it;
     * null when no file is pending.
     */
    private String imagePath = null;
    private boolean qqInstalled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = (QQSession) SocialLauncher.getSession(this, 0);

        // Check qq app
        try {
            // getPackageInfo throws when the package is absent, so any exception leaves
            // qqInstalled false.
            getPackageManager().getPackageInfo("com.tencent.mobileqq", PackageManager.GET_ACTIVITIES);
            qqInstalled = true;
        } catch (Exception ex) {
            qqInstalled = false;
        }

        // 256 requests a login
        if (session.action == 256) {
            login();
        } else {
            shareOrCancel();
        }
    }

    public void login() {
        // This activity is the listener, so the login outcome arrives in onComplete, onError or
        // onCancel.
        session.tencent.login(this, "all", this);
    }

    public void shareOrCancel() {
        if (session.shareInfo != null) {
            share(session.shareInfo);
        } else {
            // With nothing to share, the session is told the request was cancelled.
            session.onCancel();
            finish();
        }
    }

    public void share(ShareInfo info) {
        Bundle params = new Bundle();
        // req_type starts at 5 and is switched to 1 when there is no image at all, or when a url
        // comes with a title or summary.
        int rtype = 5;
        if (info.image != null) {
            params.putString("imageLocalUrl", saveBitmapToCache(info.image));
            // With a bitmap, the image URL serves as the link target only when no page url exists.
            if (info.url == null && info.imageUrl != null) {
                params.putString("targetUrl", info.imageUrl);
            }
        } else if (info.imageUrl != null) {
            // use img url
            params.putString("imageUrl", info.imageUrl);
            if (info.url == null) {
                params.putString("targetUrl", info.imageUrl);
            }
        } else {
            rtype = 1;
        }
        // A page url overrides any targetUrl set above; for example, image plus url plus title
        // gives imageLocalUrl, targetUrl=url and title, with req_type 1.
        if (info.url != null) {
            params.putString("targetUrl", info.url);
            if (info.title != null) {
                params.putString("title", info.title);
                rtype = 1;
            }
            if (info.summary != null) {
                params.putString("summary", info.summary);
                rtype = 1;
            }
        }
        // cflag is 1 only for shareTarget 1; every other target sends 2.
        if (session.shareTarget == 1) {
            params.putInt("cflag", 1);
        } else {
            params.putInt("cflag", 2);
        }
        params.putString("appName", getString(R.string.app_name));
        params.putInt("req_type", rtype);
        session.tencent.shareToQQ(this, params, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleResultData runs only for this request/result code pair, while onActivityResultData
        // runs for every result.
        if (requestCode == 10100 && resultCode == 11101) {
            Tencent.handleResultData(data, this);
        }
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    public String saveBitmapToCache(Bitmap bitmap) {
        try {
            String cacheDir = Environment.getExternalStorageDirectory().getCanonicalPath() + "/exampleco/cache/";
            File dir = new File(cacheDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name is the current millis in hex, with Locale.ROOT keeping the digits fixed;
            // 255 ms gives "ff.jpeg". imagePath is set before the write, so a failed write still
            // leaves a path for deleteTempAndFinish.
            imagePath = String.format(Locale.ROOT, "%s%x.jpeg", cacheDir, System.currentTimeMillis());
            try {
                File file = new File(imagePath);
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                return imagePath;
            } catch (Exception ex) {
                // ignore
                return null;
            }
        } catch (Exception ex) {
            // ignore
            return null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Without QQ, the first focus gain closes the activity without telling the session
        // anything.
        if (hasFocus && !qqInstalled) {
            deleteTempAndFinish();
        }
    }

    @Override
    public void onComplete(Object response) {
        session.onComplete(response);
        deleteTempAndFinish();
    }

    @Override
    public void onError(UiError e) {
        session.onError(e);
        deleteTempAndFinish();
    }

    @Override
    public void onCancel() {
        session.onCancel();
        deleteTempAndFinish();
    }

    @Override
    public void onWarning(int code) {
    }

    private void deleteTempAndFinish() {
        if (imagePath != null) {
            // Clearing the path after deletion means a second call only finishes.
            new File(imagePath).delete();
            imagePath = null;
        }
        finish();
    }
}
