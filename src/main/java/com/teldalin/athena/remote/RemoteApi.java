/*
 * Builds scene-news requests through cronus's RemoteCall and ServerConfig and returns a handle
 * that can cancel the call.
 */
package com.teldalin.athena.remote;

import com.google.gson.reflect.TypeToken;
import com.teldalin.athena.http.RequestHandle;
import com.teldalin.cronus.bean.news.LayoutInfo;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.remote.ServerConfig;

import java.util.List;

/**
 * The scene screens' client, on the same backend and call machinery as cronus.remote.RemoteApi.
 */
public class RemoteApi {

    /**
     * Only delegates to ServerConfig, so both clients resolve paths against the same server.
     */
    public static String buildUrl(String path) {
        return ServerConfig.buildUrl(path);
    }

    /**
     * A page (from 0) of a scene's news, one LayoutInfo a row; attached is {"day": "yyyyMMdd"}.
     */
    public static RequestHandle getSceneNews(String sceneId, String sortKey, String channel, String region, int pageSize,
                                             int page, String extra, RemoteCall.Callback<List<LayoutInfo>> callback) {
        // The TypeToken subclass keeps List<LayoutInfo> with its element type, which a plain
        // List.class would lose. The trailing varargs are name/value pairs for the request.
        return RemoteCall.send("/api/scene/news", null, new TypeToken<List<LayoutInfo>>() {}.getType(), callback,
                "sceneId", sceneId, "sortKey", sortKey, "channel", channel, "region", region, "pageSize", pageSize,
                "page", page, "extra", extra);
    }
}
