package com.teldalin.cronus.data;

import com.google.gson.reflect.TypeToken;
import com.teldalin.cronus.bean.JsonUtils;
import com.teldalin.cronus.bean.scene.SceneInfo;
import com.teldalin.cronus.config.AppSession;

import java.util.ArrayList;
import java.util.List;

import app.prefs.SharedPrefsUtils;

/**
 * The scenes of a day with the times they were loaded and read, stored as JSON under
 * "scenes_yyyyMMdd" in the preferences file "scenes".
 */
public class SceneStore {

    /**
     * The day's scenes, in a list of the caller's own; empty when none are stored.
     */
    public static List<SceneInfo> getScenes(String date) {
        String json = SharedPrefsUtils.getString2(AppSession.appContext, "scenes", "scenes_" + date, null);
        List<SceneInfo> scenes = json == null ? null : JsonUtils.<List<SceneInfo>>fromJson(json, new TypeToken<List<SceneInfo>>() {
        }.getType());
        return scenes == null ? new ArrayList<SceneInfo>() : scenes;
    }
}
