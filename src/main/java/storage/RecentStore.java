/*
 * Keeps a most-recent-first list of news ids as a JSON array in a file through FileStorage. Every
 * operation rereads the file, edits the list and writes it back. The methods are synchronized on
 * the class, so concurrent read-modify-write cycles do not overwrite one another.
 */
package storage;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.teldalin.cronus.bean.JsonUtils;

import app.activity.ActivityStack;
import app.util.FileStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <pre>
 *     desc   : 最近打开过的新闻id，最新的在前，存在本地
 * </pre>
 */
public class RecentStore {

    private static final String PATH = "/yueke/news/recent.json";

    private static Context context() {
        return ActivityStack.appContext;
    }

    private static List<String> read() {
        try {
            List<String> ids = JsonUtils.fromJson(FileStorage.readFile(context(), PATH),
                    new TypeToken<ArrayList<String>>() {}.getType());
            // A missing or unparsable file yields an empty list, so callers never receive null.
            return ids != null ? ids : new ArrayList<String>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * 把保存着的id放进ids（启动时ids为空）
     */
    public static synchronized void loadRecent(List<String> ids) {
        ids.addAll(read());
    }

    public static synchronized void addRecent(String id) {
        List<String> ids = read();
        // Removes every existing copy of the id before putting it at the front, so the list keeps
        // each id once.
        ids.removeAll(Collections.singleton(id));
        ids.add(0, id);
        FileStorage.writeFile(context(), PATH, JsonUtils.toJson(ids));
    }

    public static synchronized void removeRecent(String id) {
        List<String> ids = read();
        ids.remove(id);
        FileStorage.writeFile(context(), PATH, JsonUtils.toJson(ids));
    }
}
