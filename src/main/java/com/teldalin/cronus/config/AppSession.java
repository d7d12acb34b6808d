/*
 * Static fields with no logic. ChannelStore and others read appContext directly, so it is null
 * until CronusApplication.onCreate runs.
 */
package com.teldalin.cronus.config;

import android.content.Context;

/**
 * The older screens' session: the application and the current user's id. The application sets
 * appContext when it starts, and UserManager sets userId whenever the user changes (null for a
 * guest), as it sets AppConfig.userId.
 */
public class AppSession {

    public static final AppSession instance = new AppSession();

    public static Context appContext;

    public static String userId;
}
