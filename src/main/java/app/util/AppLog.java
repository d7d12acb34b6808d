/*
 * Gates calls to android.util.Log behind one shared static threshold, level. Each method pairs a
 * Log priority with one LEVEL_ constant and logs only when level is at least that constant. The
 * Class variants use the class's full name as the tag, and the Tag variants take the tag as given.
 * The WithCause variants pass the Throwable on so that Log prints its stack trace.
 */
package app.util;

import android.util.Log;

/**
 * Debug log utility.
 */
public class AppLog {

    /*
     * Support for log level.
     */

    public static final int LEVEL_NONE = 0;

    public static final int LEVEL_ERROR = 1;

    public static final int LEVEL_WARN = 2;

    public static final int LEVEL_INFO = 3;

    public static final int LEVEL_DEBUG = 4;

    public static final int LEVEL_VERBOSE = 5;

    /**
     * This field is public and mutable, so any code can change it at run time. It starts at
     * LEVEL_NONE (0), so nothing is logged until it is raised. For example, level = LEVEL_INFO (3)
     * lets error, warn and info through and drops debug and verbose.
     */
    public static int level = LEVEL_NONE;

    /*
     * Support for Android's log.
     */

    public static void debug(Class<?> class_, String msg) {
        // class_.getName() runs only after the check passes, so a null class_ is harmless while
        // debug is off but throws once level reaches LEVEL_DEBUG. The caller has already built msg
        // either way.
        if(level >= LEVEL_DEBUG)
            Log.d(class_.getName(), msg);
    }

    public static void debugWithCause(Class<?> class_, String msg, Throwable e) {
        if(level >= LEVEL_DEBUG)
            Log.d(class_.getName(), msg, e);
    }

    public static void debugTag(String tag, String msg) {
        if(level >= LEVEL_DEBUG)
            Log.d(tag, msg);
    }

    public static void debugTagWithCause(String tag, String msg, Throwable e) {
        if(level >= LEVEL_DEBUG)
            Log.d(tag, msg, e);
    }

    public static void error(Class<?> class_, String msg) {
        // LEVEL_ERROR is the lowest nonzero level, so error output appears at every level from 1
        // up.
        if(level >= LEVEL_ERROR)
            Log.e(class_.getName(), msg);
    }

    public static void errorWithCause(Class<?> class_, String msg, Throwable e) {
        if(level >= LEVEL_ERROR)
            Log.e(class_.getName(), msg, e);
    }

    public static void errorTag(String tag, String msg) {
        if(level >= LEVEL_ERROR)
            Log.e(tag, msg);
    }

    public static void errorTagWithCause(String tag, String msg, Throwable e) {
        if(level >= LEVEL_ERROR)
            Log.e(tag, msg, e);
    }

    public static void info(Class<?> class_, String msg) {
        if(level >= LEVEL_INFO)
            Log.i(class_.getName(), msg);
    }

    public static void infoWithCause(Class<?> class_, String msg, Throwable e) {
        if(level >= LEVEL_INFO)
            Log.i(class_.getName(), msg, e);
    }

    public static void infoTag(String tag, String msg) {
        if(level >= LEVEL_INFO)
            Log.i(tag, msg);
    }

    public static void verbose(Class<?> class_, String msg) {
        if(level >= LEVEL_VERBOSE)
            Log.v(class_.getName(), msg);
    }

    public static void verboseWithCause(Class<?> class_, String msg, Throwable e) {
        if(level >= LEVEL_VERBOSE)
            Log.v(class_.getName(), msg, e);
    }

    public static void verboseTag(String tag, String msg) {
        if(level >= LEVEL_VERBOSE)
            Log.v(tag, msg);
    }

    public static void verboseTagWithCause(String tag, String msg, Throwable e) {
        if(level >= LEVEL_VERBOSE)
            Log.v(tag, msg, e);
    }

    public static void warn(Class<?> class_, String msg) {
        if(level >= LEVEL_WARN)
            Log.w(class_.getName(), msg);
    }

    public static void warnWithCause(Class<?> class_, String msg, Throwable e) {
        if(level >= LEVEL_WARN)
            Log.w(class_.getName(), msg, e);
    }

    public static void warnTag(String tag, String msg) {
        if(level >= LEVEL_WARN)
            Log.w(tag, msg);
    }

    public static void warnTagWithCause(String tag, String msg, Throwable e) {
        if(level >= LEVEL_WARN)
            Log.w(tag, msg, e);
    }

}
