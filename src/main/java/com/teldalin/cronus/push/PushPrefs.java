/*
 * Lets code without a Context read the push setting; it reads AppPreferences through the
 * application context in AppSession.
 */
package com.teldalin.cronus.push;

import com.teldalin.cronus.config.AppPreferences;
import com.teldalin.cronus.config.AppSession;

/**
 * The push setting as the receivers read it, without a context: the one AppPreferences keeps.
 */
public class PushPrefs {

    public static boolean isEnabled() {
        return AppPreferences.isPushEnabled(AppSession.appContext);
    }
}
