/*
 * Reads and writes the older screens' settings by key in one preferences file, each getter with
 * its own default. Shown guides are ORed together into the single int "guides_shown", so each
 * guide constant must be a distinct bit.
 */
package com.teldalin.cronus.config;

import android.content.Context;

import com.teldalin.cronus.app.UserManager;

import app.prefs.SharedPrefsUtils;

/**
 * The older screens' settings, kept in the preferences file "app_preferences".
 */
public class AppPreferences {

    /**
     * Guides shown once each, as bits of one stored value (markGuideShown).
     */
    public static final int GUIDE_CREDIT = 4;
    /**
     * 8 is the next free bit after GUIDE_CREDIT's 4, so another guide would need 16.
     */
    public static final int GUIDE_COMMENT = 8;

    private static final String NAME = "app_preferences";

    /**
     * The user's chosen content interests, or defValue when none were chosen.
     */
    public static String getContentSettings(Context context, String defValue) {
        return SharedPrefsUtils.getString(context, NAME, "content_settings", defValue);
    }

    public static void setContentSettings(Context context, String settings) {
        SharedPrefsUtils.putString(context, NAME, "content_settings", settings);
    }

    public static void setGuideShown(Context context, boolean shown) {
        SharedPrefsUtils.putBoolean(context, NAME, "guide_shown", shown);
    }

    /**
     * The article text size chosen in StyleActivity (0 small, 1 medium, 2 large).
     */
    public static int getTextSize(Context context) {
        // Defaults to 1, the medium size, when nothing is stored.
        return SharedPrefsUtils.getInt(context, NAME, "text_size", 1);
    }

    public static void setTextSize(Context context, int size) {
        SharedPrefsUtils.putInt(context, NAME, "text_size", size);
    }

    /**
     * The signed-in user's id (null for a guest), from the user that UserManager keeps.
     */
    public static String getUserId(Context context) {
        // The context is unused; the id comes from a fresh copy of UserManager's cached user.
        return UserManager.getUser().uId;
    }

    public static boolean isCreditIndicatorShown(Context context) {
        return SharedPrefsUtils.getBoolean(context, NAME, "credit_indicator_shown", false);
    }

    public static void markGuideShown(Context context, int guide) {
        // Example: with 4 stored, marking guide 8 saves 12; marking 4 again leaves 12, since OR
        // adds nothing for a bit already set.
        SharedPrefsUtils.putInt(context, NAME, "guides_shown", SharedPrefsUtils.getInt(context, NAME, "guides_shown", 0) | guide);
    }

    public static boolean isCreditGuideShown(Context context) {
        // With 12 stored, 12 & 4 is 4, so the credit guide counts as shown.
        return (SharedPrefsUtils.getInt(context, NAME, "guides_shown", 0) & GUIDE_CREDIT) != 0;
    }

    public static boolean hasShownCreditGuide(Context context) {
        return isCreditGuideShown(context);
    }

    public static boolean isCommentGuideShown(Context context) {
        return (SharedPrefsUtils.getInt(context, NAME, "guides_shown", 0) & GUIDE_COMMENT) != 0;
    }

    /**
     * The screen height stored for the comment screen's input panel, 0 when none is stored.
     */
    public static int getScreenHeight(Context context) {
        return SharedPrefsUtils.getInt(context, NAME, "screen_height", 0);
    }

    public static String getPushToken(Context context) {
        // An empty string, not null, means no token has been saved.
        return SharedPrefsUtils.getString(context, NAME, "push_token", "");
    }

    public static void setPushToken(Context context, String token) {
        SharedPrefsUtils.putString(context, NAME, "push_token", token);
    }

    public static boolean isPushEnabled(Context context) {
        // Push counts as enabled until something stores false.
        return SharedPrefsUtils.getBoolean(context, NAME, "push_enabled", true);
    }
}
