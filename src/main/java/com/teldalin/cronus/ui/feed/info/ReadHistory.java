package com.teldalin.cronus.ui.feed.info;

import com.teldalin.cronus.app.UserManager;
import com.teldalin.dream.network.HttpError;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.network.ResultCallback;
import com.teldalin.dream.network.model.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import storage.RecentStore;

/**
 * Keeps the collected news' keys from the server, loaded lazily for signed-in users, and a local
 * newest-first list of recently opened ids.
 */
public class ReadHistory {
    private static final int MAX_RECENT = 300;

    /**
     * The collected news, as the server's collect index gives them. Null until the first successful
     * load. Guests never load, so it stays null for them and every collected query answers false.
     */
    private static HashSet<String> collectedKeys;
    private static final ArrayList<String> recentIds = new ArrayList<>();

    /**
     * Does nothing before the keys have loaded, so marks made that early are not kept.
     */
    public static void markCollected(String newsType, String newsId) {
        if (collectedKeys != null) {
            collectedKeys.add(makeKey(newsType, newsId));
        }
    }

    /**
     * Keys are "type_id", so the same id under two types counts as two separate entries.
     */
    private static String makeKey(String newsType, String newsId) {
        return newsType + "_" + newsId;
    }

    public static void loadCollectedKeys(final CountCallback callback) {
        ensureLoaded(callback);
    }

    /**
     * Returns the live list, not a copy, so callers see later additions.
     */
    public static List<String> getRecentIds() {
        return recentIds;
    }

    public static void loadRecent() {
        RecentStore.loadRecent(recentIds);
    }

    /**
     * Newest id goes to index 0 and is written to the store too. Duplicates are not checked. When
     * the list reaches 301 entries, the last one is dropped from both the list and the store,
     * keeping at most 300.
     */
    public static void addRecent(String newsId) {
        recentIds.add(0, newsId);
        RecentStore.addRecent(newsId);
        if (recentIds.size() > MAX_RECENT) {
            String lastId = recentIds.get(recentIds.size() - 1);
            RecentStore.removeRecent(lastId);
            recentIds.remove(lastId);
        }
    }

    public static void unmarkCollected(String newsType, String newsId) {
        if (collectedKeys != null) {
            collectedKeys.remove(makeKey(newsType, newsId));
        }
    }

    /**
     * Until the first answer arrives, every call here starts another request. A failed or empty
     * answer leaves the keys null.
     */
    public static boolean isCollected(String newsType, String newsId) {
        ensureLoaded(null);
        return collectedKeys != null && collectedKeys.contains(makeKey(newsType, newsId));
    }

    public static boolean isRecent(String newsId) {
        return recentIds.contains(newsId);
    }

    /**
     * Once the keys are loaded they are only emptied here, so no reload follows. If they were
     * never loaded, this starts the load.
     */
    public static void clearCollected() {
        if (collectedKeys != null) {
            collectedKeys.clear();
        }
        ensureLoaded(null);
    }

    /**
     * Guests and already-loaded keys are answered at once. Otherwise the callback runs only after
     * the request ends, with 0 on failure.
     */
    private static void ensureLoaded(final CountCallback callback) {
        if (UserManager.isGuest() || collectedKeys != null) {
            if (callback != null) {
                callback.onCount(collectedKeys != null ? collectedKeys.size() : 0);
            }
            return;
        }
        NetworkApi.getCollectIndex(new ResultCallback<Messages.STRS_OBJ>() {
            @Override
            public void onResult(Messages.STRS_OBJ result, HttpError error) {
                if (result != null && result.data != null) {
                    collectedKeys = new HashSet<>();
                    Collections.addAll(collectedKeys, (String[]) result.data);
                }
                if (callback != null) {
                    callback.onCount(collectedKeys != null ? collectedKeys.size() : 0);
                }
            }
        });
    }

    public interface CountCallback {
        void onCount(int count);
    }
}
