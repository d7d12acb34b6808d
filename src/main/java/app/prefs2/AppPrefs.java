/*
 * Reads and writes app-wide flags and values in the one preferences file named by PREFS_NAME, and
 * each getter supplies a default for an absent key. The splash ad is stored as JSON text and
 * decoded on read. The young-mode choice is saved with a timestamp, so isYoungModeExpired can ask
 * again after a day.
 */
package app.prefs2;

import android.content.Context;
import android.text.format.DateUtils;

import com.teldalin.cronus.bean.JsonUtils;
import com.teldalin.dream.network.model.app.SplashInfo;

import app.prefs.SharedPrefsUtils;

/**
 * <pre>
 *     desc   : 应用的设置与状态
 * </pre>
 */
public class AppPrefs {

    /**
     * Every key below lives in this single preferences file.
     */
    private static final String PREFS_NAME = "app_prefs";

    private static final String KEY_REGISTER_PRIVACY = "registerPrivacy";
    private static final String KEY_PRIVACY_VERSION = "privacyVersion";
    private static final String KEY_SPLASH_INFO = "splashInfo";
    private static final String KEY_YOUNG_MODE = "youngMode";
    private static final String KEY_YOUNG_MODE_TIME = "youngModeTime";
    private static final String KEY_BLACK_MODE = "blackMode";
    private static final String KEY_UPDATE_TIMESTAMP = "updateTimestamp";

    /**
     * 是否已同意隐私政策与用户协议
     */
    public static boolean isRegisterPrivacy(Context context) {
        return SharedPrefsUtils.getBoolean(context, PREFS_NAME, KEY_REGISTER_PRIVACY, false);
    }

    public static void setRegisterPrivacy(Context context, boolean value) {
        SharedPrefsUtils.putBoolean(context, PREFS_NAME, KEY_REGISTER_PRIVACY, value);
    }

    /**
     * 已同意的隐私政策版本，未记录时为"0"
     */
    public static String getPrivacyVersion(Context context) {
        return SharedPrefsUtils.getString(context, PREFS_NAME, KEY_PRIVACY_VERSION, "0");
    }

    public static void setPrivacyVersion(Context context, String value) {
        SharedPrefsUtils.putString(context, PREFS_NAME, KEY_PRIVACY_VERSION, value);
    }

    /**
     * 缓存的开屏广告，没有时为空的SplashInfo
     */
    public static SplashInfo getSplashInfo(Context context) {
        SplashInfo info = null;
        try {
            // Any exception while decoding the stored text is caught, so bad or missing JSON falls
            // back to the empty SplashInfo below.
            info = JsonUtils.fromJson(SharedPrefsUtils.getString(context, PREFS_NAME, KEY_SPLASH_INFO, null), SplashInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers never get null from this method.
        return info != null ? info : new SplashInfo();
    }

    /**
     * info为空时清除缓存的广告
     */
    public static void setSplashInfo(Context context, SplashInfo info) {
        if (info == null) {
            // Removing the key, rather than storing empty text, makes getSplashInfo fall back to
            // its default.
            SharedPrefsUtils.remove(context, PREFS_NAME, KEY_SPLASH_INFO);
        } else {
            SharedPrefsUtils.putString(context, PREFS_NAME, KEY_SPLASH_INFO, JsonUtils.toJson(info));
        }
    }

    /**
     * 是否为未成年模式
     */
    public static boolean isYoungMode(Context context) {
        return SharedPrefsUtils.getBoolean(context, PREFS_NAME, KEY_YOUNG_MODE, false);
    }

    /**
     * 记下选择的模式与选择的时间
     */
    public static void setYoungMode(Context context, boolean value) {
        SharedPrefsUtils.putBoolean(context, PREFS_NAME, KEY_YOUNG_MODE, value);
        // The time is stamped on every call, even when value is unchanged, so confirming the same
        // choice again restarts the one-day window.
        SharedPrefsUtils.putLong(context, PREFS_NAME, KEY_YOUNG_MODE_TIME, System.currentTimeMillis());
    }

    /**
     * 模式的选择一天内有效，过期（或从未选择）时需要再次询问
     */
    public static boolean isYoungModeExpired(Context context) {
        long time = SharedPrefsUtils.getLong(context, PREFS_NAME, KEY_YOUNG_MODE_TIME, 0);
        // Example: if nothing was ever chosen, time stays 0, the difference is the whole epoch
        // time, and the choice counts as expired. A choice made 23 hours ago is below
        // DAY_IN_MILLIS (86,400,000 ms) and still holds. At exactly 24 hours it expires, because
        // the test is >=.
        return System.currentTimeMillis() - time >= DateUtils.DAY_IN_MILLIS;
    }

    /**
     * 是否置灰
     */
    public static boolean isBlackModeEnabled(Context context) {
        return SharedPrefsUtils.getBoolean(context, PREFS_NAME, KEY_BLACK_MODE, false);
    }

    public static void setBlackModeEnabled(Context context, boolean value) {
        SharedPrefsUtils.putBoolean(context, PREFS_NAME, KEY_BLACK_MODE, value);
    }

    /**
     * 此时间（毫秒）之前不再提醒更新
     */
    public static long getUpdateTimestamp(Context context) {
        // The default 0 lies before any current time, so with nothing stored no reminder is held
        // back.
        return SharedPrefsUtils.getLong(context, PREFS_NAME, KEY_UPDATE_TIMESTAMP, 0);
    }

    public static void setUpdateTimestamp(Context context, long value) {
        SharedPrefsUtils.putLong(context, PREFS_NAME, KEY_UPDATE_TIMESTAMP, value);
    }
}
