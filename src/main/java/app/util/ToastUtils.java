/*
 * Shows Toasts, skipping a null Context and a null or finishing Activity. The Activity methods
 * post through runOnUiThread and end in showToast, which builds each Toast from the application
 * context. The Context methods call showToast on the calling thread.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Toast utility.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    /**
     * A wrapper method.
     */
    private static void showToastInternal(Context context, CharSequence text, int duration) {
        showToast(context, text, duration);
    }

    public static void showToastResource(Activity activity, int resId, int duration) {
        if (activity != null && !activity.isFinishing()) {
            showToastOnUiThread(activity, activity.getText(resId), duration);
        }
    }

    public static void showToastOnUiThread(final Activity activity, final CharSequence text, final int duration) {
        if (activity != null && !activity.isFinishing()) {
            // This is read before posting, so the lambda captures the application context rather
            // than the activity.
            final Context context = activity.getApplicationContext();
            activity.runOnUiThread(() -> {
                showToastInternal(context, text, duration);
            });
        }
    }

    public static void showContextToastResource(Context context, int resId, int duration) {
        if (context != null) {
            // There is no hop to the UI thread here; the Toast is made on whatever thread calls
            // this.
            showToast(context, context.getText(resId), duration);
        }
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), text, duration).show();
        }
    }
}
