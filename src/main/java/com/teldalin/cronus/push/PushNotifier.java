/*
 * Turns a push payload into an Intent for a screen and delivers it in one of three ways. A tapped
 * service notification starts the screen directly. A pass-through message while the app has a
 * started activity goes to PushAlertDialog, which carries the target Intent. Otherwise a system
 * notification with a PendingIntent is posted. Parsing never fails outright: unparsable data
 * becomes plain text that opens SplashActivity. Every started Intent carries
 * FLAG_ACTIVITY_NEW_TASK, because the context may be a receiver or service.
 */
package com.teldalin.cronus.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.JsonSyntaxException;
import com.teldalin.cronus.R;
import com.teldalin.cronus.bean.JsonUtils;
import com.teldalin.cronus.bean.push.PushInfo;
import com.teldalin.cronus.ui.news.NewsDetailsActivity;
import com.teldalin.cronus.ui.news.WebEmbedActivity;
import com.teldalin.cronus.ui.splash.SplashActivity;
import com.teldalin.cronus.ui.video.VideoDetailsActivity;

import java.util.Map;

import app.activity.ActivityStack;

/**
 * Shows a push message. Its data is a PushInfo in JSON: content is the text shown; type names what
 * it opens as the feed's focus pictures do (NEWS and VIDEO their details screen, EXTERNAL the web
 * page), with param's entries as that screen's extras (newsId, layoutType, loadingUrl ...); any
 * other type, or data that is no PushInfo, opens the app.
 * A message that the push service showed and the user tapped opens at once. A message passed
 * through to the app is shown in the push prompt (PushAlertDialog) while the app is on screen,
 * else as a notification that opens it when tapped.
 */
public class PushNotifier {
    private static final String CHANNEL_ID = "push";
    /**
     * Counts up for each notification in this process. Every notification gets a new id, so none
     * replaces an earlier one. The count restarts from 0 when the process does.
     */
    private static int notificationId = 0;

    public static void show(Context context, String data, boolean passThrough) {
        PushInfo info = parse(data);
        Intent target = targetIntent(context, info).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!passThrough) {
            context.startActivity(target);
        } else if (ActivityStack.startedCount > 0) {
            // The target is passed whole as a Parcelable extra for the dialog to start later.
            context.startActivity(new Intent(context, PushAlertDialog.class).putExtra("intent", target)
                    .putExtra("title", info.content).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            notify(context, info.content, target);
        }
    }

    private static PushInfo parse(String data) {
        PushInfo info = null;
        try {
            // Only JsonSyntaxException is caught; other runtime exceptions from parsing reach the
            // caller.
            info = JsonUtils.fromJson(data, PushInfo.class);
        } catch (JsonSyntaxException e) {
            Log.w("PushNotifier", "not a PushInfo: " + data);
        }
        // Covers both a failed parse and one that returned null. The raw string then becomes the
        // shown text and type stays null, which selects SplashActivity.
        if (info == null) {
            info = new PushInfo();
            info.content = data;
        }
        return info;
    }

    private static Intent targetIntent(Context context, PushInfo info) {
        Class<?> screen = SplashActivity.class;
        // The type is compared case-sensitively; "news" falls through to SplashActivity.
        if ("NEWS".equals(info.type)) {
            screen = NewsDetailsActivity.class;
        } else if ("VIDEO".equals(info.type)) {
            screen = VideoDetailsActivity.class;
        } else if ("EXTERNAL".equals(info.type)) {
            screen = WebEmbedActivity.class;
        }
        Intent intent = new Intent(context, screen);
        if (info.param != null) {
            for (Map.Entry<String, Object> entry : info.param.entrySet()) {
                // Every value is put as a String, so target screens must read these extras with
                // getStringExtra even for numbers. A null value becomes "null".
                intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return intent;
    }

    private static void notify(Context context, String text, Intent target) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String appName = context.getString(R.string.app_name);
        // Channels exist only from API 26. Creating one whose id already exists does not fail, so
        // doing it on every notification is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The same id is used as the PendingIntent request code. This keeps each notification's
        // PendingIntent distinct, so FLAG_UPDATE_CURRENT does not overwrite the extras of an
        // earlier notification that has not been tapped yet.
        int id = ++notificationId;
        PendingIntent tap = PendingIntent.getActivity(context, id, target,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(appName).setContentText(text).setContentIntent(tap).setAutoCancel(true).build());
    }
}
