/*
 * Keeps one cached UserInfo, loaded lazily from the user_session preferences on first use and
 * written back as JSON whenever it changes. Every load or save also copies the user's uId into
 * AppConfig.userId, AppConfig.currentUserId and AppSession.userId, so those fields follow the
 * current user. current() and save() lock on the class.
 */
package com.teldalin.cronus.app;

import android.content.Context;
import android.text.TextUtils;

import com.teldalin.cronus.bean.JsonUtils;
import com.teldalin.cronus.config.AppSession;
import com.teldalin.cronus.ui.feed.info.ReadHistory;
import com.teldalin.dream.network.model.user.UserInfo;

import app.activity.ActivityStack;
import app.activity.AppConfig;
import app.prefs.SharedPrefsUtils;

/**
 * <pre>
 *     desc   : 当前用户。未登录时为游客，登录后的用户保存在本地，下次启动仍然有效
 * </pre>
 */
public class UserManager {

    private static final String PREFS_NAME = "user_session";
    private static final String KEY_USER = "user";

    private static UserInfo user;

    private static Context context() {
        return ActivityStack.appContext;
    }

    private static synchronized UserInfo current() {
        // Only the first call reads storage; later calls return the cached object.
        if (user == null) {
            try {
                user = JsonUtils.fromJson(SharedPrefsUtils.getString(context(), PREFS_NAME, KEY_USER, null), UserInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (user == null) {
                // A missing or unreadable saved user falls back to a fresh UserInfo, so this never
                // returns null.
                user = new UserInfo();
            }
            AppConfig.userId = AppConfig.currentUserId = AppSession.userId = user.uId;
        }
        return user;
    }

    private static synchronized void save(UserInfo info) {
        // The cache, the id fields and storage change together under the lock, so readers see the
        // new user at once.
        user = info;
        AppConfig.userId = AppConfig.currentUserId = AppSession.userId = info.uId;
        SharedPrefsUtils.putString(context(), PREFS_NAME, KEY_USER, JsonUtils.toJson(info));
    }

    /**
     * 当前用户的副本，修改后用updateUser保存
     */
    public static UserInfo getUser() {
        // Round-trips the cached user through JSON instead of returning it, so edits reach storage
        // only through updateUser.
        return JsonUtils.fromJson(JsonUtils.toJson(current()), UserInfo.class);
    }

    public static boolean isGuest() {
        return current().isGuest();
    }

    /**
     * 已登录且绑定了手机号
     */
    public static boolean isLoggedIn() {
        return !isGuest() && !TextUtils.isEmpty(current().mobile);
    }

    /**
     * Drops the collect marks of the user before (ReadHistory.clearCollected).
     */
    public static void login(UserInfo info) {
        save(info);
        // login and resetGuest clear the collected marks after saving, but updateUser does not.
        ReadHistory.clearCollected();
    }

    public static void updateUser(UserInfo info) {
        save(info);
    }

    /**
     * 退出登录，回到游客
     */
    public static void resetGuest() {
        save(new UserInfo());
        ReadHistory.clearCollected();
    }
}
