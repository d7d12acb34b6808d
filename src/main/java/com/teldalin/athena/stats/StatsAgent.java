/*
 * Forwards activity resume and pause, and named page start and end, straight to EventLogger.
 */
package com.teldalin.athena.stats;

import android.app.Activity;

import com.teldalin.cronus.analytics.EventLogger;

/**
 * Page and session statistics of the rocoo-era screens, recorded by the app's one logger.
 */
public class StatsAgent {

    public static void onResume(Activity activity) {
        EventLogger.resumeActivity(activity);
    }

    public static void onPause(Activity activity) {
        EventLogger.pauseActivity(activity);
    }

    public static void onPageStart(String page) {
        EventLogger.pageStart(page);
    }

    /**
     * Must use the same name as the matching onPageStart, because EventLogger pairs spans by name.
     */
    public static void onPageEnd(String page) {
        EventLogger.pageEnd(page);
    }
}
