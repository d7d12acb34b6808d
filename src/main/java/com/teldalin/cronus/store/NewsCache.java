/*
 * Caches the details of opened news in memory, at most 20 of them, dropping the least recently
 * used.
 */
package com.teldalin.cronus.store;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The details of the news opened last (a NewsDetailInfo, or an AtlasDetailsInfo for an atlas), by
 * news id, kept in memory; the oldest go beyond 20.
 */
public class NewsCache {

    /**
     * Access order (the true) moves each entry that is read to the end, so the eldest is the one
     * untouched longest; the 21st put drops it.
     */
    private static final Map<String, Object> cache = new LinkedHashMap<String, Object>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
            return size() > 20;
        }
    };

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(String newsId) {
        // The cast is unchecked: asking for the wrong type fails with ClassCastException where the
        // caller assigns the result.
        return (T) cache.get(newsId);
    }

    public static synchronized void put(String newsId, Object details) {
        cache.put(newsId, details);
    }
}
