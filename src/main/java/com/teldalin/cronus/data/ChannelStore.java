/*
 * Loads and saves the channel list as JSON in preferences, and falls back to a bundled asset until
 * something has been saved.
 */
package com.teldalin.cronus.data;

import com.teldalin.cronus.bean.JsonUtils;
import com.teldalin.cronus.bean.news.ChannelInfo;
import com.teldalin.cronus.config.AppSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.prefs.SharedPrefsUtils;
import app.util.FileStorage;

/**
 * The older screens' channels in their order: as last saved (JSON under "channel_list" in the
 * preferences file "channels"), else the bundled assets/channel_default_config.json.
 */
public class ChannelStore {

    public static List<ChannelInfo> getChannels() {
        String json = SharedPrefsUtils.getString(AppSession.appContext, "channels", "channel_list", null);
        if (json == null) {
            json = FileStorage.readAsset(AppSession.appContext, "channel_default_config.json");
        }
        // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList that the caller
        // may add to or remove from; each call parses afresh.
        return new ArrayList<ChannelInfo>(Arrays.asList(JsonUtils.fromJson(json, ChannelInfo[].class)));
    }

    public static void saveChannels(List<ChannelInfo> channels) {
        // Overwrites the whole list, so the saved order becomes the order getChannels returns
        // later.
        SharedPrefsUtils.putString(AppSession.appContext, "channels", "channel_list", JsonUtils.toJson(channels));
    }
}
