/*
 * Keeps each user's collected news ids as a string set in the private preferences file NAME, keyed
 * by user id or "guest". The Context overloads act for AppSession.userId, and the String overloads
 * act for any user through AppSession.appContext. All reads and writes meet in ids and
 * addCollected.
 */
package com.teldalin.cronus.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldalin.cronus.config.AppSession;

import java.util.HashSet;
import java.util.Set;

/**
 * The news that each user has collected on this device (a guest's under "guest"), in the
 * preferences file "collect_store".
 */
public class CollectStore {

    private static final String NAME = "collect_store";

    /**
     * For the current user.
     */
    public static boolean isCollected(Context context, String newsId) {
        return ids(context, AppSession.userId).contains(newsId);
    }

    public static void add(Context context, String newsId) {
        addCollected(context, AppSession.userId, newsId);
    }

    public static boolean isCollected(String userId, String newsId) {
        return ids(AppSession.appContext, userId).contains(newsId);
    }

    public static void addCollected(String userId, String newsId) {
        addCollected(AppSession.appContext, userId, newsId);
    }

    private static void addCollected(Context context, String userId, String newsId) {
        // The set is copied because the one getStringSet returns must not be changed in place;
        // adding a duplicate id leaves the set as it was.
        Set<String> ids = new HashSet<>(ids(context, userId));
        ids.add(newsId);
        prefs(context).edit().putStringSet(userId == null ? "guest" : userId, ids).apply();
    }

    private static Set<String> ids(Context context, String userId) {
        // A user with nothing collected gets an empty set.
        return prefs(context).getStringSet(userId == null ? "guest" : userId, new HashSet<String>());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
