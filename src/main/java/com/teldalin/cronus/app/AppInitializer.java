/*
 * Sets up network monitoring, dark mode and the update check. It then fills AppConfig's device
 * fields and the social SDK's app ids and keys from string resources, and finally loads the saved
 * user. Everything uses the application context, so these statics never keep a passed-in activity.
 */
package com.teldalin.cronus.app;

import android.content.Context;
import android.os.Build;

import com.teldalin.cronus.R;
import com.teldalin.cronus.utils.ThemeUtils;
import com.teldalin.cronus.utils.UpdateUtils;
import com.teldalin.dream.social.SocialActivity;
import com.teldalin.dream.social.SocialSdk;
import com.teldalin.dream.utils.network.NetworkMonitor;

import app.activity.AppConfig;
import app.util.DeviceId;

/**
 * <pre>
 *     desc   : 同意隐私政策后的初始化，每次启动都会调用
 * </pre>
 */
public class AppInitializer {

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        NetworkMonitor.init(app);
        ThemeUtils.initDarkMode(app);
        UpdateUtils.fetchUpdateInfo(app);

        // Uses the same base directory as FileStorage, so paths under rootPath match FileStorage's
        // relative paths.
        AppConfig.rootPath = app.getFilesDir().getAbsolutePath();
        AppConfig.deviceId = DeviceId.getDeviceId(app, true);
        AppConfig.deviceType = Build.MANUFACTURER + " " + Build.MODEL;
        AppConfig.osVersion = Build.VERSION.RELEASE;
        // Flags an emulator by a fingerprint that starts with "generic" or by goldfish or ranchu
        // in the hardware name.
        AppConfig.emulator = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");

        SocialSdk.wxAppId = app.getString(R.string.wx_app_id);
        SocialSdk.wxAppSecret = app.getString(R.string.wx_app_secret);
        SocialSdk.qqAppId = app.getString(R.string.qq_app_id);
        SocialSdk.weiboAppKey = app.getString(R.string.weibo_app_key);
        SocialSdk.weiboRedirectUrl = app.getString(R.string.weibo_redirect_url);
        SocialSdk.hostActivityClass = SocialActivity.class;

        // 读出保存的用户，AppConfig.userId随之设置
        UserManager.isGuest();
    }
}
