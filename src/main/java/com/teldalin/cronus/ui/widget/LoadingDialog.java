/*
 * Shows a themed loading prompt whose text joins title and message, treating a null part as empty.
 */
package com.teldalin.cronus.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.teldalin.cronus.R;

/**
 * A spinner with a prompt made of title and message (e.g. "正在上传" + "图片，请稍候..."). When
 * cancelable, the back key cancels it and tells the cancel listener (which may be null).
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, CharSequence title, CharSequence message, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
        super(context, com.teldalin.dream.utils.R.style.Theme_Dialog);
        setContentView(R.layout.loading_dialog_prompt);
        ((TextView) findViewById(R.id.prompt_text)).setText(TextUtils.concat(
                title == null ? "" : title, message == null ? "" : message));
        setCancelable(cancelable);
        // Touches outside never cancel it, even when cancelable is true.
        setCanceledOnTouchOutside(false);
        // Called only on a cancel, not on a plain dismiss.
        setOnCancelListener(cancelListener);
    }
}
