/*
 * Holds a process-wide flag that decides whether activities get the App_Theme_Black style and
 * whether images are drawn in grayscale. initDarkMode seeds the flag from stored preferences and
 * then overwrites both the flag and the preference with the network switch when it returns a
 * value. applyTheme and applyGrayFilter read whatever value is current at the time of the call.
 */
package com.teldalin.cronus.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

import com.teldalin.cronus.R;
import com.teldalin.dream.network.NetworkApi;

import app.prefs2.AppPrefs;

public class ThemeUtils {
    private static boolean darkMode;

    public static void initDarkMode(Context context) {
        darkMode = AppPrefs.isBlackModeEnabled(context);
        // A null response or null payload leaves the stored value in place.
        NetworkApi.getGreyModeSwitch((data, err) -> {
            if (data != null && data.data != null) {
                ThemeUtils.darkMode = data.data;
                AppPrefs.setBlackModeEnabled(context, data.data.booleanValue());
            }
        });
    }

    public static void applyTheme(Activity activity) {
        // This only sets a theme when the flag is on. Setting a theme generally needs to happen
        // before the activity inflates its views.
        if (darkMode)
            activity.setTheme(R.style.App_Theme_Black);
    }

    public static void applyGrayFilter(ImageView iv) {
        if (iv == null) return;

        if (darkMode) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 drops all color, leaving a grayscale image. Clearing the filter in the
            // else branch restores views that were gray earlier.
            matrix.setSaturation(0);
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
            iv.setColorFilter(colorFilter);
        } else {
            iv.setColorFilter(null);
        }
    }
}
