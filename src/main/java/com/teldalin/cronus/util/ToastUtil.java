/*
 * Thin wrappers over app.util.ToastUtils and simple string checks.
 */
package com.teldalin.cronus.util;

import android.content.Context;
import android.text.TextUtils;

import app.util.ToastUtils;

/**
 * The older screens' toasts, shown by app.util.ToastUtils, and their text checks.
 */
public class ToastUtil {

    public static void show(Context context, String text, int duration) {
        ToastUtils.showToast(context, text, duration);
    }

    public static boolean isEmpty(String text) {
        // True for null or "".
        return TextUtils.isEmpty(text);
    }

    /**
     * Empty or only white space.
     */
    public static boolean isBlank(String text) {
        // trim() drops every char up to U+0020, so "  \t" is blank but "a" is not.
        return text == null || text.trim().isEmpty();
    }
}
