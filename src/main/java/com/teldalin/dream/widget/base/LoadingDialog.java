/*
 * Loading dialog that ignores touches outside it and can be created only through the static show
 * method. show stores the cancel settings before calling Dialog.show, because onCreate runs on the
 * first show and reads them to build the layout and set the cancel behavior.
 */
package com.teldalin.dream.widget.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.teldalin.dream.utils.R;

public class LoadingDialog extends Dialog {

    private boolean cancelable;
    private OnCancelListener cancelListener;

    private LoadingDialog(Context context) {
        this(context, R.style.Theme_Dialog);
    }

    private LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Must run before the dialog is first shown; onCreate applies these values only once.
     */
    private void configure(boolean cancelable, DialogInterface.OnCancelListener l) {
        this.cancelable = cancelable;
        cancelListener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(getContext(), com.teldalin.dream.widget.R.layout.loading_dialog_layout, null));
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        // The wrapper lets a null listener mean that cancelling does nothing extra.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
            }
        });
    }

    public static LoadingDialog show(Activity context, boolean cancelable, DialogInterface.OnCancelListener l) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.configure(cancelable, l);
        dialog.show();
        return dialog;
    }
}
