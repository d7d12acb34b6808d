/*
 * Holds shared string keys, tab indices 0 to 2, and a mutable main-activity class that
 * ActivityStack.startMainActivity needs set before it will launch anything.
 */
package app.activity;

import android.app.Activity;

/**
 * <pre>
 *     desc   : 常量
 * </pre>
 */

public class AppConstants {

    public static final String EXIT_APP_TAG = "exitAppTag";
    public static final String SKIP_MAIN_TAB = "skipMainTab";
    public static final String SLIDE_POSITION = "slidePosition";

    public static final int TAB_INDEX_0 = 0;
    public static final int TAB_INDEX_1 = 1;
    public static final int TAB_INDEX_2 = 2;

    public static Class<? extends Activity> mainActivityClass;


}
