/*
 * Builds a themed two-button dialog from the app_custom_dialog layout and reports a click as a
 * boolean. Both buttons share one click handler, which tells positive from negative by the view
 * id. The second show overload adapts a one-method ok listener onto the boolean one, swapping its
 * text arguments to fit the positive-then-negative order.
 */
package com.teldalin.cronus.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.teldalin.cronus.R;

/**
 * A prompt with a positive and a negative button. A click tells the listener, then dismisses.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface ActionListener {
        void onClick(ConfirmDialog dialog, boolean actionPositive);
    }

    public interface OnConfirmListener {
        void onOk();
    }

    private final ActionListener listener;

    /**
     * Private, so instances come only from the show methods, which also display them.
     */
    private ConfirmDialog(Activity activity, String message, String positive, String negative, ActionListener l) {
        super(activity, com.teldalin.dream.utils.R.style.Theme_Dialog);
        listener = l;
        setContentView(R.layout.app_custom_dialog);
        ((TextView) findViewById(R.id.prompt_text)).setText(message);
        TextView positiveButton = (TextView) findViewById(R.id.button_positive);
        positiveButton.setText(positive);
        positiveButton.setOnClickListener(this);
        TextView negativeButton = (TextView) findViewById(R.id.button_negative);
        negativeButton.setText(negative);
        negativeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Any view other than button_positive counts as negative; with a null listener the
            // click still dismisses.
            listener.onClick(this, v.getId() == R.id.button_positive);
        }
        dismiss();
    }

    /** Shows message with the positive and the negative button's texts. */
    public static ConfirmDialog show(Activity activity, String message, String positive, String negative,
                                     ActionListener l) {
        ConfirmDialog dialog = new ConfirmDialog(activity, message, positive, negative, l);
        dialog.show();
        return dialog;
    }

    /** Shows message with a cancel and an ok button; only ok reaches the listener. */
    public static ConfirmDialog show(Activity activity, String message, String cancel, String ok,
                                     final OnConfirmListener l) {
        // cancel and ok arrive as negative then positive text, so they are passed on swapped:
        // show(a, m, "Cancel", "OK", l) puts "OK" on the positive button.
        return show(activity, message, ok, cancel, new ActionListener() {
            @Override
            public void onClick(ConfirmDialog dialog, boolean actionPositive) {
                if (actionPositive) {
                    l.onOk();
                }
            }
        });
    }
}
