/*
 * A DialogFragment on the app's dialog theme with one text field and a send button. The caller's
 * Callback sizes the window on each start and receives the raw text on send.
 */
package com.teldalin.cronus.ui.news.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.teldalin.cronus.R;

/**
 * The comment input of a news page, at the bottom of the screen; send hands the text to the
 * callback, which dismisses the dialog when it takes the comment.
 */
public class CommentEditDialog extends DialogFragment implements View.OnClickListener {

    public interface Callback {
        void onShow(Dialog dialog);

        void onSubmit(String content);
    }

    private Callback callback;
    private EditText input;

    /**
     * Must be set before show. Without a callback, neither the window sizing nor the submit
     * happens.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), com.teldalin.dream.utils.R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_comment_edit);
        input = (EditText) dialog.findViewById(R.id.comment_edit);
        dialog.findViewById(R.id.comment_send).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (callback != null) {
            // Called in onStart, after the dialog exists, so the callback can set the window's
            // layout and gravity each time it starts.
            callback.onShow(getDialog());
        }
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            // Passes the text untrimmed; blank checks and trimming are left to the callback.
            callback.onSubmit(input.getText().toString());
        }
    }
}
