/*
 * Keeps per-type lists of channel entries as JSON files under "/yueke/news/" and reads them back,
 * falling back to a bundled default asset. loadChannels and saveChannels map each ChannelType to
 * the same cache file name, so a list saved for one type is what the next load of that type
 * returns. Read and write failures are printed and swallowed.
 */
package com.teldalin.cronus.utils;

import android.content.Context;

import com.teldalin.dream.network.model.news.ChannelInfo;

import app.util.FileStorage;
import com.teldalin.cronus.bean.JsonUtils;

import java.util.Arrays;
import java.util.List;

public class AppCacheUtils {
    private static final String
            NEWS_CHANNEL_FILE = "news_channel.json",
            YOUNG_NEWS_CHANNEL_FILE = "news_young_channel.json",
            VIDEO_CHANNEL_FILE = "video_channel.json"
    ;

    /**
     * Returns the cached list, or else the asset defaults. The result is null when both reads
     * fail, or empty when the cache held an empty array and the asset read failed. A null
     * channelType throws here because the switch sits outside any try. Both lists come from
     * Arrays.asList, so callers cannot add or remove entries.
     */
    public static List<ChannelInfo> loadChannels(Context context, ChannelType channelType) {
        String channelCacheFile, channelDefaultFile;

        switch (channelType) {
            case Video:
                channelCacheFile = VIDEO_CHANNEL_FILE;
                channelDefaultFile = "video_default_config.json";
                break;
            case YoungNews:
                channelCacheFile = YOUNG_NEWS_CHANNEL_FILE;
                channelDefaultFile = "news_young_default_config.json";
                break;
            case News:
            default:
                channelCacheFile = NEWS_CHANNEL_FILE;
                channelDefaultFile = "news_default_config.json";
                break;
        }

        List<ChannelInfo> channels;

        try {
            // If the parser returns null, Arrays.asList throws and the catch handles it like a
            // missing file.
            channels = Arrays.asList(JsonUtils.fromJson(FileStorage.readFile(context, "/yueke/news/"+ channelCacheFile), ChannelInfo[].class));
        } catch (Exception e) {
            channels = null; e.printStackTrace();
        }

        try {
            if (channels == null || channels.isEmpty())
                channels = Arrays.asList(JsonUtils.fromJson(FileStorage.readAsset(context, channelDefaultFile), ChannelInfo[].class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return channels;
    }

    public static void saveChannels(Context context, List<ChannelInfo> channels, ChannelType channelType) {
        System.out.println(channels);
        try {
            String channelCacheFile;

            switch (channelType) {
                case Video:
                    channelCacheFile = VIDEO_CHANNEL_FILE;
                    break;
                case YoungNews:
                    channelCacheFile = YOUNG_NEWS_CHANNEL_FILE;
                    break;
                case News:
                default:
                    channelCacheFile = NEWS_CHANNEL_FILE;
                    break;
            }

            // Overwrites the whole cache file with the serialized list; nothing is merged with
            // earlier content, and a null channelType fails inside the try and is only printed.
            FileStorage.writeFile(context, "/yueke/news/"+ channelCacheFile, JsonUtils.toJson(channels));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存类型
     */
    public enum ChannelType {
        News, YoungNews, Video
    }
}
