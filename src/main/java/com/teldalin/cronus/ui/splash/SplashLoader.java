/*
 * Decodes the stored splash from preferences, then checks it against the clock and the device's
 * files before it may be shown.
 */
package com.teldalin.cronus.ui.splash;

import android.content.Context;

import com.teldalin.cronus.bean.JsonUtils;
import com.teldalin.cronus.bean.splash.SplashInfo;

import java.io.File;

import app.prefs.SharedPrefsUtils;

/**
 * The downloaded splash: a SplashInfo kept as JSON under "splash_info" in the preferences file
 * "splash", whose first image is a file on the device.
 */
class SplashLoader {

    /**
     * The splash to show now, or null when none is stored, it is out of its time, or its first
     * image is not on the device.
     */
    static SplashInfo loadSplashInfo(Context context) {
        String json = SharedPrefsUtils.getString(context, "splash", "splash_info", null);
        SplashInfo info = json == null ? null : JsonUtils.fromJson(json, SplashInfo.class);
        // Both ends of the window count as inside, so a now equal to startTime or endTime passes.
        long now = System.currentTimeMillis();
        // The checks run left to right, so images[0] is read only after images is known to be
        // non-null and non-empty.
        if (info == null || now < info.startTime || now > info.endTime || info.images == null
                || info.images.length == 0 || info.images[0].path == null || !new File(info.images[0].path).isFile()) {
            return null;
        }
        return info;
    }
}
