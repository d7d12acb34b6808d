package com.teldalin.cronus.data;

import com.teldalin.cronus.config.AppSession;

import app.prefs.SharedPrefsUtils;

/**
 * Minutes read per day, stored under "read_minutes_yyyyMMdd" in the preferences file "read_stats"
 * (the store that UserStore.getTodayReadMinutes reads).
 */
public class ReadStats {

    public static int getReadMinutes(String date) {
        return (int) SharedPrefsUtils.getLong2(AppSession.appContext, "read_stats", "read_minutes_" + date, 0);
    }
}
