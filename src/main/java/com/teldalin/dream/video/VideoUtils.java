/*
 * Static helpers for the video player: they format millisecond positions as clock text, keep the
 * last playback position per key and read screen brightness and height. Saved positions live in a
 * static in-memory map, so all callers share them and they last only as long as the process.
 */
package com.teldalin.dream.video;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VideoUtils {
    private static Map<String, Long> positionCache = new HashMap<>();
    public static String formatTime(long milliseconds) {
        // Zero, negative values and anything of a full day or more all fall back to "00:00".
        if (milliseconds <= 0 || milliseconds >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = milliseconds / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        // Hours appear only when nonzero: 3,725,000 ms is 3725 s, which gives 1:02:05, while
        // 65,000 ms gives 01:05.
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }
    /**
     * 根据key记录播放的位置
     */
    public static void savePosition(String videoKey, long position) {
        if (TextUtils.isEmpty(videoKey)) return;
        if (positionCache != null) {
            positionCache.put(videoKey, position);
        }
    }

    /**
     * 根据key获取上次播放的位置
     */
    public static long getSavedPosition(String videoKey) {
        if (TextUtils.isEmpty(videoKey)) return 0;
        // An empty key or a key never saved reads as position 0.
        if (positionCache != null && positionCache.containsKey(videoKey))
            return positionCache.get(videoKey);
        return 0;
    }
    /**
     * 获取系统亮度
     */
    public static float getScreenBrightness(Context context) {
        try {
            int value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            // The system setting runs from 0 to 255, so this scales it to 0..1; if the read fails,
            // 0 is returned.
            return (float) value / 255;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0f;
    }
    public static int getScreenHeight(Context context) {
        // An Activity reports the real display height, system bars included; other contexts use
        // the resource display metrics.
        if (context instanceof Activity) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            return metrics.heightPixels;
        } else {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
    }
}
