/*
 * Hands out one shared session object per slot, made on first request by getSession and cached in
 * a static array until the application context changes. Slot 0 yields a QQSession and slot 2 a
 * WBSession. Any other slot is cached and returned as null.
 */
package com.teldalin.cronus.social;

import android.content.Context;

import com.teldalin.cronus.social.qq.QQSession;
import com.teldalin.cronus.social.wb.WBSession;

import java.util.Arrays;

/**
 * The sessions of the older social entry screens, one per slot: 0 QQ (QQEntryActivity), 2 Weibo
 * (WBEntryActivity). A slot's session is made on first use and belongs to the running app; whoever
 * starts an entry screen first sets up its session (action, share, callback), which the screen reads.
 */
public class SocialLauncher {
    private static final Object[] sessions = new Object[3];
    private static Context app;

    public static synchronized Object getSession(Context context, int slot) {
        Context appContext = context.getApplicationContext();
        // An application context other than the cached one empties every slot, so no session
        // outlives the context it was built with.
        if (appContext != app) {
            app = appContext;
            Arrays.fill(sessions, null);
        }
        if (sessions[slot] == null) {
            sessions[slot] = slot == 0 ? new QQSession(appContext) : slot == 2 ? new WBSession(appContext) : null;
        }
        return sessions[slot];
    }
}
