/*
 * Stores the debug scheme and domain switches as booleans in the debug_info preferences through
 * SharedPrefsUtils. Without a saved value, the scheme defaults to https and the domain to line
 * rather than stage.
 */
package com.teldalin.dream.utils.debug;

import android.content.Context;

import app.prefs.SharedPrefsUtils;

public class DebugPrefs {

    /**
     * The key names are public, so other code can read the same entries directly.
     */
    public static final String KEY_HTTPS_SCHEME = "isHttpsScheme";

    public static final String KEY_STAGE_DOMAIN = "isStageDomain";

    private static final String PREFS_NAME = "debug_info";

    public static boolean isHttpsScheme(Context context) {
        return SharedPrefsUtils.getBoolean(context, PREFS_NAME, KEY_HTTPS_SCHEME, true);
    }

    public static boolean isStageDomain(Context context) {
        return SharedPrefsUtils.getBoolean(context, PREFS_NAME, KEY_STAGE_DOMAIN, false);
    }

    public static void setHttpsScheme(Context context, boolean value) {
        SharedPrefsUtils.putBoolean(context, PREFS_NAME, KEY_HTTPS_SCHEME, value);
    }

    public static void setStageDomain(Context context, boolean value) {
        SharedPrefsUtils.putBoolean(context, PREFS_NAME, KEY_STAGE_DOMAIN, value);
    }
}
