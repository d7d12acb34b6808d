/*
 * Keeps, per scene id, the set of news ids already read, as one comma-joined string in a private
 * preferences file. add reads the list, appends the id if it is new, and writes the joined string
 * back. Both methods lock on the class, so that sequence does not interleave within the process.
 */
package com.teldalin.cronus.db;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.teldalin.cronus.config.AppSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The news read in each scene, in the preferences file "read_record" (ids joined by ",").
 */
public class ReadRecordStore {

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return AppSession.appContext.getSharedPreferences("read_record", 0);
    }

    /**
     * The ids recorded for the scene, in a list of the caller's own; empty when there are none.
     */
    public static synchronized List<String> getReadIds(String sceneId) {
        // String.valueOf here leaves the key unchanged; keys are scene ids as given.
        String ids = prefs().getString(String.valueOf(sceneId), "");
        // split drops trailing empty strings. Ids must not contain "," or they would come back as
        // several ids.
        return TextUtils.isEmpty(ids) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(ids.split(",")));
    }

    public static synchronized void add(String sceneId, String newsId) {
        List<String> ids = getReadIds(sceneId);
        if (!ids.contains(newsId)) {
            ids.add(newsId);
            // apply writes to disk in the background; the in-memory value is updated at once, so a
            // following getReadIds already sees the id.
            prefs().edit().putString(String.valueOf(sceneId), TextUtils.join(",", ids)).apply();
        }
    }
}
