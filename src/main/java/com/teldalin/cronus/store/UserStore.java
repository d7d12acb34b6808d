/*
 * Adapts UserManager's user to the older UserInfo type for the older screens. getCurrentUser
 * converts it by a JSON round trip, getUser builds on getCurrentUser, and getTodayReadMinutes
 * reads the day's reading time from preferences.
 */
package com.teldalin.cronus.store;

import android.text.TextUtils;

import com.teldalin.cronus.app.UserManager;
import com.teldalin.cronus.bean.JsonUtils;
import com.teldalin.cronus.bean.user.UserInfo;
import com.teldalin.cronus.config.AppSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.prefs.SharedPrefsUtils;

/**
 * The older screens' view of the current user: the user that UserManager keeps (signed in through
 * the newer screens or not), in the older UserInfo.
 */
public class UserStore {

    /**
     * The current user; a guest when nobody is signed in.
     */
    public static UserInfo getCurrentUser(AppSession session) {
        com.teldalin.dream.network.model.user.UserInfo user = UserManager.getUser();
        // Serialising one type and parsing the result as the other carries over the fields whose
        // JSON names match; the rest keep UserInfo's defaults.
        UserInfo info = JsonUtils.fromJson(JsonUtils.toJson(user), UserInfo.class);
        if (TextUtils.isEmpty(info.nickName)) {
            // A guest has no name at all; the older screens read its length.
            info.nickName = user.defaultNickName == null ? "" : user.defaultNickName;
        }
        return info;
    }

    /**
     * The user with this id: the current user, or a guest for any other id.
     */
    public static UserInfo getUser(String userId) {
        UserInfo current = getCurrentUser(AppSession.instance);
        // TextUtils.equals handles null, so a null id also matches a current user whose uId is
        // null.
        return TextUtils.equals(current.uId, userId) ? current : new UserInfo();
    }

    /**
     * Minutes read today, as stored under "read_minutes_yyyyMMdd" in the preferences file
     * "read_stats".
     */
    public static long getTodayReadMinutes(AppSession session) {
        // The day is formatted on each call, so the key moves to the new day at midnight in the
        // device's time zone.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        return SharedPrefsUtils.getLong(AppSession.appContext, "read_stats", "read_minutes_" + today, 0);
    }
}
