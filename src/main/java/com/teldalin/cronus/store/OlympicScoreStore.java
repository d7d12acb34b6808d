/*
 * Holds the medal table list, which is filled elsewhere, and loads the static scene data once, on
 * first request, from the bundled asset.
 */
package com.teldalin.cronus.store;

import android.content.Context;

import com.teldalin.athena.bean.news.CountryOlympicScoreInfo;
import com.teldalin.athena.bean.scene.StaticData;
import com.teldalin.cronus.bean.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The medal table shown above the older pull-to-refresh lists, and the scenes' static data (the
 * games and videos of each scene), which ships with the app as assets/static_data.json.
 */
public class OlympicScoreStore {

    /**
     * Countries by rank; empty while no table has been received.
     */
    public static List<CountryOlympicScoreInfo> scores = new ArrayList<>();

    private static StaticData staticData;

    /**
     * @return null when the asset is missing or unreadable
     */
    public static synchronized StaticData getStaticData(Context context) {
        if (staticData == null) {
            try (InputStream in = context.getAssets().open("static_data.json"); Scanner scanner = new Scanner(in, "UTF-8")) {
                // The \A delimiter makes the whole stream a single token, so next() returns the
                // entire file.
                staticData = JsonUtils.fromJson(scanner.useDelimiter("\\A").next(), StaticData.class);
            } catch (IOException | RuntimeException e) {
                // A failed load caches nothing, so the next call tries the asset again; an empty
                // file also lands here, because next() throws.
                return null;
            }
        }
        return staticData;
    }
}
