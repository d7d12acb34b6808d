/*
 * Forwards each event to EventLogger unchanged. The key/value overload passes key and value as the
 * two params, and the int overload hands its array straight to EventLogger.log.
 */
package com.teldalin.athena.analytics;

import com.teldalin.cronus.analytics.EventLogger;

/**
 * Events of the scene screens and the news web view, recorded by the app's one logger.
 */
public class StatisticsAgent {

    public static void onEvent(String eventId) {
        EventLogger.onEvent(eventId);
    }

    public static void onEvent(String eventId, String key, long value) {
        EventLogger.onEvent(eventId, key, value);
    }

    public static void onEvent(int eventId, Object[] params) {
        EventLogger.log(eventId, params);
    }
}
