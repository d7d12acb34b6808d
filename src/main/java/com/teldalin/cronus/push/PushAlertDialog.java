/*
 * An Activity that shows a ConfirmDialog for a push alert, reading the title and a target Intent
 * from its launching Intent's extras. A static weak reference tracks the newest instance, so
 * opening a new alert finishes the one before it. Choosing the positive action starts the target
 * Intent, and any dismissal of the dialog finishes the activity.
 */
package com.teldalin.cronus.push;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.teldalin.cronus.ui.widget.ConfirmDialog;

import java.lang.ref.WeakReference;

public class PushAlertDialog extends Activity implements DialogInterface.OnCancelListener {
    /**
     * Weak so that a finished instance can still be garbage collected; it is read and replaced
     * only in onCreate.
     */
    private static WeakReference<Activity> currentActivity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent receivedIntent = getIntent();
        Intent intent = receivedIntent.getParcelableExtra("intent");
        String title = receivedIntent.getStringExtra("title");

        // The earlier alert is finished before this one is recorded, so a new push replaces the
        // old dialog instead of stacking over it.
        if (currentActivity != null) {
            Activity activity = currentActivity.get();
            if (activity != null) {
                activity.finish();
            }
        }
        currentActivity = new WeakReference<Activity>(this);

        // Both listeners are static nested classes holding only weak references, so the dialog
        // keeps no strong link to this activity.
        ConfirmDialog.show(this, title, "去看看", "没兴趣", new PushActionListener(this, intent)).setOnDismissListener(
                new DismissListener(this));
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        finish();
    }

    private static class PushActionListener implements ConfirmDialog.ActionListener {
        WeakReference<Activity> attachedWeakContext;
        Intent intent;

        PushActionListener(Activity activity, Intent intent) {
            attachedWeakContext = new WeakReference<Activity>(activity);
            this.intent = intent;
        }

        @Override
        public void onClick(ConfirmDialog dialog, boolean actionPositive) {
            Activity currentActivity = attachedWeakContext.get();
            if (currentActivity != null) {
                // dismiss() also fires DismissListener, which finishes the activity, so the
                // negative choice needs no finish call of its own here.
                dialog.dismiss();

                if (actionPositive) {
                    // The target Intent is started before this activity finishes.
                    currentActivity.startActivity(intent);
                    currentActivity.finish();
                }
            }
        }
    }

    private static class DismissListener implements DialogInterface.OnDismissListener {
        WeakReference<Activity> attachedWeakContext;

        DismissListener(Activity activity) {
            attachedWeakContext = new WeakReference<Activity>(activity);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            Activity currentActivity = attachedWeakContext.get();
            if (currentActivity != null) {
                currentActivity.finish();
            }
        }
    }
}
