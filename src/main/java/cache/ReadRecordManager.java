/*
 * Keeps one JSON file per channel under /yueke/news/records/ in the app files directory, holding
 * that channel's news list. All methods are synchronized on the class, so appendRecords and
 * removeRecord can load, change and save a file without another thread interleaving; their nested
 * calls reenter the same lock. The context comes from ActivityStack.appContext, which must already
 * be set.
 */
package cache;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.teldalin.cronus.bean.JsonUtils;
import com.teldalin.dream.network.model.news.NewsItemInfo;

import app.activity.ActivityStack;
import app.util.FileStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <pre>
 *     desc   : 各频道最近一次拿到的新闻列表，存在本地，打开频道时先显示
 * </pre>
 */
public class ReadRecordManager {

    private static final String DIR = "/yueke/news/records/";

    private static String path(String channelId) {
        // The file name is the channel id plus .json, and removeRecord relies on this to get ids
        // back from file names.
        return DIR + channelId + ".json";
    }

    private static Context context() {
        return ActivityStack.appContext;
    }

    /**
     * 频道缓存的列表，可修改；没有缓存时为null
     */
    public static synchronized List<NewsItemInfo> loadRecords(String channelId) {
        try {
            // Any failure in reading or parsing is caught and reported as null, the same as a
            // missing cache.
            return JsonUtils.fromJson(FileStorage.readFile(context(), path(channelId)),
                    new TypeToken<ArrayList<NewsItemInfo>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 用items替换频道的缓存
     */
    public static synchronized void saveRecords(String channelId, List<NewsItemInfo> items) {
        FileStorage.writeFile(context(), path(channelId), JsonUtils.toJson(items));
    }

    /**
     * 新拿到的items放在频道缓存的前面
     */
    public static synchronized void appendRecords(String channelId, List<NewsItemInfo> items) {
        List<NewsItemInfo> records = loadRecords(channelId);
        // New items go first. Example: cached [A, B] plus items [C] saves [C, A, B]; duplicates
        // are not removed.
        List<NewsItemInfo> all = new ArrayList<>(items);
        if (records != null) {
            all.addAll(records);
        }
        saveRecords(channelId, all);
    }

    /**
     * 从每个频道的缓存中删除这条新闻
     */
    public static synchronized void removeRecord(String messageId) {
        // listFiles is null when the directory does not exist yet, meaning no channel has been
        // cached.
        File[] files = new File(context().getFilesDir(), DIR).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Strips the five-character .json suffix to rebuild the channel id.
            String channelId = file.getName().substring(0, file.getName().length() - ".json".length());
            List<NewsItemInfo> records = loadRecords(channelId);
            if (records == null) {
                continue;
            }
            boolean removed = false;
            for (Iterator<NewsItemInfo> it = records.iterator(); it.hasNext(); ) {
                NewsItemInfo item = it.next();
                // A null messageId matches nothing, so no file is rewritten.
                if (messageId != null && messageId.equals(item.messageId)) {
                    it.remove();
                    removed = true;
                }
            }
            // Only channels that actually lost an item are rewritten.
            if (removed) {
                saveRecords(channelId, records);
            }
        }
    }
}
