/*
 * Keeps static process-wide activity state: a context, two counters and a weak reference to the
 * current activity, so holding it here does not keep a finished activity from being
 * garbage-collected.
 */
package app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * <pre>
 *     desc   : Activity栈
 * </pre>
 */

public abstract class ActivityStack {
    public static Context appContext;
    public static int activityCount;
    public static int startedCount;
    private static WeakReference<Activity> currentActivityRef;

    /**
     * 获取当前Activity引用
     */
    public static Activity getCurrentActivity() {
        return currentActivityRef != null ? currentActivityRef.get() : null;
    }

    /**
     * Example: with activityCount 1 and mainActivityClass set, it starts that class and returns
     * true; with a count of 2 or more, or no class set, it returns false and starts nothing.
     */
    public static boolean startMainActivity(Activity activity) {
        if (activityCount < 2 && AppConstants.mainActivityClass != null) {
            //调用startActivity之前先判断一下activity栈是否有两个及以上的activity
            activity.startActivity(new Intent(activity, AppConstants.mainActivityClass));
            return true;
        }
        return false;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivityRef = new WeakReference<>(activity);
    }
}
