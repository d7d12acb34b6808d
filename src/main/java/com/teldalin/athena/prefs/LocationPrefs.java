/*
 * Saves latitude and longitude as separate text entries in their own preferences file.
 */
package com.teldalin.athena.prefs;

import android.content.Context;

import app.prefs.SharedPrefsUtils;

/**
 * The last known location, kept in the preferences file "location_prefs" so that it outlives the
 * process.
 */
public class LocationPrefs {
    private static final String NAME = "location_prefs";

    public static void saveLatitude(Context context, double latitude) {
        // String.valueOf gives the shortest text that parses back to the same double, so no
        // precision is lost in storage.
        SharedPrefsUtils.putString(context, NAME, "latitude", String.valueOf(latitude));
    }

    public static void saveLongitude(Context context, double longitude) {
        SharedPrefsUtils.putString(context, NAME, "longitude", String.valueOf(longitude));
    }
}
