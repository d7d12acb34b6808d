/*
 * Writes events, page spans and activity sessions as info lines to the Android log. Page timing
 * keeps a start time per page name in pageStarts. pageStart and pageEnd are synchronized, so only
 * one thread changes the map at a time.
 */
package com.teldalin.cronus.analytics;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The older screens' statistics: events with their id and key/value parameters, page spans and
 * activity sessions. No analytics service is reached from here; each record goes to the log under
 * the tag "EventLogger".
 */
public class EventLogger {

    private static final String TAG = "EventLogger";

    /**
     * Maps a page name to its start time. Entries are removed on pageEnd, so an unmatched start
     * stays until the same name ends.
     */
    private static final Map<String, Long> pageStarts = new HashMap<>();

    /**
     * @param params key, value, key, value ...
     */
    public static void log(int eventId, Object... params) {
        Log.i(TAG, "event " + eventId + " " + Arrays.toString(params));
    }

    public static void onEvent(int eventId, Object... params) {
        // Delegates to log, so int ids get the same line format as the String overload below.
        log(eventId, params);
    }

    public static void onEvent(String eventId, Object... params) {
        Log.i(TAG, "event " + eventId + " " + Arrays.toString(params));
    }

    public static synchronized void pageStart(String page) {
        // elapsedRealtime counts from boot and ignores wall-clock changes. A second start under
        // the same name replaces the first.
        pageStarts.put(page, SystemClock.elapsedRealtime());
    }

    /**
     * Closes the span that pageStart opened under the same name.
     */
    public static synchronized void pageEnd(String page) {
        Long start = pageStarts.remove(page);
        if (start != null) {
            // Example: a page started at 1,000 ms and ended at 3,500 ms logs "page name 2500 ms";
            // an end with no start logs nothing.
            Log.i(TAG, "page " + page + " " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    public static void resumeActivity(Activity activity) {
        Log.i(TAG, "resume " + activity.getClass().getName());
    }

    public static void pauseActivity(Activity activity) {
        Log.i(TAG, "pause " + activity.getClass().getName());
    }
}
