/*
 * Keeps the day's reading time in two forms: a running total in milliseconds and, derived from it,
 * whole minutes. The day is ReadState.currentDate rather than the clock, so time added just after
 * midnight lands on whatever date that state still holds.
 */
package com.teldalin.cronus.data;

import android.text.format.DateUtils;

import com.teldalin.cronus.config.AppSession;
import com.teldalin.cronus.state.ReadState;

import app.prefs.SharedPrefsUtils;

/**
 * Minutes read per day, stored under "read_minutes_yyyyMMdd" in the preferences file "read_stats"
 * (the store that UserStore.getTodayReadMinutes reads), from the milliseconds kept under
 * "read_millis_yyyyMMdd".
 */
public class ReadStats {

    /**
     * Returns 0 for a day with no entry; the stored long is narrowed to int.
     */
    public static int getReadMinutes(String date) {
        return (int) SharedPrefsUtils.getLong(AppSession.appContext, "read_stats", "read_minutes_" + date, 0);
    }

    /**
     * Adds time read today.
     */
    public static void addReadTime(long millis) {
        String date = ReadState.currentDate;
        // The milliseconds are the running total, so partial minutes carry over. Example: 90,000
        // ms stored plus 60,000 gives 150,000, which is stored as 2 minutes with nothing lost.
        long total = SharedPrefsUtils.getLong(AppSession.appContext, "read_stats", "read_millis_" + date, 0) + millis;
        SharedPrefsUtils.putLong(AppSession.appContext, "read_stats", "read_millis_" + date, total);
        // Integer division floors the value, so 59,999 ms still reads as 0 minutes.
        SharedPrefsUtils.putLong(AppSession.appContext, "read_stats", "read_minutes_" + date, total / DateUtils.MINUTE_IN_MILLIS);
    }
}
