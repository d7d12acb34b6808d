/*
 * Records, per day, when each scene was loaded and when it was read. The record is a JSON list of
 * SceneInfo in preferences. mark maps a two-digit scene code to a SceneType, loads the day's list
 * through getScenes, and finds or appends that type's entry. It then stamps the current time on
 * one of the entry's two fields and writes the whole list back. Each call reads and rewrites the
 * full list.
 */
package com.teldalin.cronus.data;

import com.google.gson.reflect.TypeToken;
import com.teldalin.cronus.bean.JsonUtils;
import com.teldalin.cronus.bean.scene.SceneInfo;
import com.teldalin.cronus.bean.scene.SceneType;
import com.teldalin.cronus.config.AppSession;
import com.teldalin.cronus.state.ReadState;

import java.util.ArrayList;
import java.util.List;

import app.prefs.SharedPrefsUtils;

/**
 * The scenes of a day with the times they were loaded and read, stored as JSON under
 * "scenes_yyyyMMdd" in the preferences file "scenes".
 */
public class SceneStore {

    /**
     * The scene type of each scene code from 10 (SceneId): 10 MORNING, 11 PIT, 12 RUNNING, 13 HIDE,
     * 14 LAZY, 15 MEAL, 16 BED, 17 OWL.
     */
    private static final SceneType[] TYPES = {SceneType.MORNING, SceneType.PIT, SceneType.RUNNING,
            SceneType.HIDE, SceneType.LAZY, SceneType.MEAL, SceneType.BED, SceneType.OWL};

    /**
     * The day's scenes, in a list of the caller's own; empty when none are stored.
     */
    public static List<SceneInfo> getScenes(String date) {
        // A missing key yields null, so nothing is parsed and the empty list below is returned.
        String json = SharedPrefsUtils.getString(AppSession.appContext, "scenes", "scenes_" + date, null);
        List<SceneInfo> scenes = json == null ? null : JsonUtils.<List<SceneInfo>>fromJson(json, new TypeToken<List<SceneInfo>>() {
        }.getType());
        // Parsing can also yield null, for example for empty JSON. The fresh ArrayList keeps
        // callers and mark free to add to the result.
        return scenes == null ? new ArrayList<SceneInfo>() : scenes;
    }

    /**
     * Keeps now as the time that the scene with this code ("11" of "11_yyyyMMdd") was loaded, or
     * read, today; another code is not kept.
     */
    public static void mark(String code, boolean read) {
        // String.matches needs the whole string to match, so only "10" to "17" pass; "1" or "18"
        // give -1. Example: "13" gives index 3, which is HIDE.
        int index = code != null && code.matches("1[0-7]") ? Integer.parseInt(code) - 10 : -1;
        if (index < 0) {
            return;
        }
        List<SceneInfo> scenes = getScenes(ReadState.currentDate);
        SceneInfo scene = null;
        // The loop has no break, so if the stored list holds a type twice, the last entry is the
        // one updated.
        for (SceneInfo info : scenes) {
            if (info.sceneType == TYPES[index]) {
                scene = info;
            }
        }
        if (scene == null) {
            scene = new SceneInfo();
            scene.sceneType = TYPES[index];
            scenes.add(scene);
        }
        // Only one of the two times changes per call; the other keeps its stored value, or its
        // default for a new entry.
        if (read) {
            scene.readTime = System.currentTimeMillis();
        } else {
            scene.loadTime = System.currentTimeMillis();
        }
        // The whole list is rewritten under the current date, which is read again here, not saved
        // from the getScenes call.
        SharedPrefsUtils.putString(AppSession.appContext, "scenes", "scenes_" + ReadState.currentDate, JsonUtils.toJson(scenes));
    }
}
