package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The class for read date time values.
 */
public class TimeUtils {

    /**
     * Formats the time as {@code yyyy-MM-dd}.
     */
    public static String formatDate(long millis) {
        // Uses the default time zone. Locale.ROOT keeps digits independent of the user locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(millis));
    }

    /**
     * Formats the time with the given pattern.
     */
    public static String formatDateWithPattern(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(millis));
    }

    /**
     * Formats a duration in seconds as mm:ss, or as hh:mm:ss from one hour on.
     */
    public static String formatDuration(long durationInSec) {
        // Zero and negative durations both give "00:00".
        if (durationInSec <= 0) {
            return "00:00";
        } else {
            int minute = (int) (durationInSec / 60);
            // 59 s gives "00:59" and 3725 s gives "01:02:05". Hours are not capped, so 360000 s
            // gives "100:00:00".
            if (minute < 60) {
                long second = durationInSec % 60;
                return String.format(Locale.ROOT, "%02d:%02d", minute, second);
            } else {
                int hour = minute / 60;
                minute = minute % 60;
                long second = durationInSec % 60;
                return String.format(Locale.ROOT, "%02d:%02d:%02d", hour, minute, second);
            }
        }
    }

    /**
     * Describes how long ago the given time was.
     */
    public static String formatRelativeTime(long millis) {
        long now = System.currentTimeMillis();

        // A future time gives a negative span, which lands in the first branch.
        long span = now - millis;

        long hour = (span / 3600000);
        if (hour < 1) {
            long minute = span / (60 * 1000);
            // Division truncates, so 29 min 59 s counts as under 30, and 45 min gives "45分钟前".
            if (minute < 30) {
                return "刚刚";
            }
            return minute + "分钟前";
        } else if (hour < 24) {
            return hour + "小时前";
        } else {
            return "一天前";
        }
    }

    public static long getStartOfToday() {
        // Result is midnight at the start of today in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());//set the current time in milliseconds
        calendar.set(Calendar.HOUR_OF_DAY, 0);//set the hour to 0
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);//set seconds to zero
        calendar.set(Calendar.MILLISECOND, 0);//set millis to zero

        return calendar.getTimeInMillis();
    }
}
