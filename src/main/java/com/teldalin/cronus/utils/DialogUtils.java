/*
 * Builds the app's modal dialogs on an Activity and routes their button presses to a caller's
 * DialogInterface.OnClickListener as BUTTON_POSITIVE or BUTTON_NEGATIVE. Each public method
 * returns without showing anything when the activity is null or finishing, and prints and swallows
 * any exception. Each one inflates a layout and wraps it in a Dialog with the shared Theme_Dialog
 * style. The privacy dialogs are not cancelable and send every click through one shared private
 * handler that dispatches by view id, so which buttons dismiss and which only report is decided
 * there.
 */
package com.teldalin.cronus.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.news.WebActivity;
import com.teldalin.dream.network.ApiRequest;

import app.util.TextUtils2;

import app.prefs2.AppPrefs;

public class DialogUtils {

    /**
     * Handles clicks in the register privacy dialog. The two link buttons open WebActivity with a
     * title and a server URL and leave the dialog open. Cancel reports BUTTON_NEGATIVE without
     * dismissing, so the dialog stays up unless the listener closes it. Submit dismisses first and
     * then reports BUTTON_POSITIVE.
     */
    private static void onRegisterDialogClick(Activity activity, DialogInterface.OnClickListener listener, final Dialog dialog, View v) {
        if (v.getId() == R.id.privacy_button1 || v.getId() == R.id.privacy_button2) {
            String url = (v.getId() == R.id.privacy_button1) ?
                    ApiRequest.buildUrl("/wuli/app/privacy/privacy.html") :
                    ApiRequest.buildUrl("/wuli/app/protocol/protocol.html");
            activity.startActivity(new Intent(activity, WebActivity.class).putExtra("pageTitle",
                    (v.getId() == R.id.privacy_button1) ? "隐私协议" : "用户协议").putExtra("loadingUrl", url));
        } else if (v.getId() == R.id.register_dialog_cancel) {
            if (listener != null)
                listener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
        } else if (v.getId() == R.id.register_dialog_submit) {
            dialog.dismiss();
            if (listener != null)
                listener.onClick(dialog, Dialog.BUTTON_POSITIVE);
        }
    }

    /**
     * Cancel reports BUTTON_NEGATIVE and leaves the dialog showing. Agree only dismisses and never
     * calls the listener, so the caller learns of agreement only through the dialog closing.
     */
    private static void onPrivacyDialogClick(DialogInterface.OnClickListener listener, final Dialog dialog, View v) {
        if (v.getId() == R.id.cancel_button) {
            if (listener != null)
                listener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
        } else if (v.getId() == R.id.agree_button) {
            dialog.dismiss();
        }
    }

    /**
     * Shows a one-button dialog and returns it, or returns null when nothing could be shown. The
     * dialog stays cancelable, so Back closes it without the listener being told.
     */
    public static Dialog showCustomDialog(Activity activity, CharSequence prompt, CharSequence btn, DialogInterface.OnClickListener listener) {
        try {
            if (activity != null && !activity.isFinishing()) {
                View content = LayoutInflater.from(activity).inflate(R.layout.app_custom_dialog, null);

                ((TextView) content.findViewById(R.id.prompt_text)).setText(prompt);

                final TextView btn0 = (TextView) content.findViewById(R.id.button_positive);
                btn0.setText(btn);
                // The shared layout has two buttons; hiding the negative button and its divider
                // leaves a single button.
                content.findViewById(R.id.button_negative).setVisibility(View.GONE);
                content.findViewById(R.id.button_divider).setVisibility(View.GONE);

                final Dialog dialog = new Dialog(activity, com.teldalin.dream.utils.R.style.Theme_Dialog);
                dialog.setContentView(content);
                dialog.setOwnerActivity(activity);

                btn0.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the listener runs, so the listener sees a
                        // closed dialog.
                        dialog.dismiss();
                        if (listener != null)
                            listener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                    }

                });

                dialog.setContentView(content);
                dialog.show();
                return dialog;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * btn1 fills the positive button and btn2 the negative one. Either press dismisses the dialog
     * and then reports the matching button. Back cancels without a callback.
     */
    public static Dialog showTwoButtonDialog(Activity activity, CharSequence prompt, CharSequence btn1, CharSequence btn2, DialogInterface.OnClickListener listener) {
        try {
            if (activity != null && !activity.isFinishing()) {
                View content = LayoutInflater.from(activity).inflate(R.layout.app_custom_dialog, null);

                ((TextView) content.findViewById(R.id.prompt_text)).setText(prompt);

                final TextView btn0 = (TextView) content.findViewById(R.id.button_positive);
                btn0.setText(btn1);
                final TextView btn_deny = (TextView) content.findViewById(R.id.button_negative);
                btn_deny.setText(btn2);

                final Dialog dialog = new Dialog(activity, com.teldalin.dream.utils.R.style.Theme_Dialog);
                dialog.setContentView(content);
                dialog.setOwnerActivity(activity);

                btn0.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (listener != null)
                            listener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                    }

                });
                btn_deny.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (listener != null)
                            listener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                    }

                });

                dialog.setContentView(content);
                dialog.show();
                return dialog;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The subtitle flag only toggles the subtitle view. This method returns nothing, so the caller
     * cannot close the dialog except from inside the listener it passed in.
     */
    public static void showRegisterPrivacyDialog(Activity activity, boolean subtitle, DialogInterface.OnClickListener listener) {
        try {
            if (activity != null && !activity.isFinishing()) {
                View content = LayoutInflater.from(activity).inflate(R.layout.register_privacy_dialog, null);
                final Dialog dialog = new Dialog(activity, com.teldalin.dream.utils.R.style.Theme_Dialog);
                dialog.setContentView(content);
                dialog.setOwnerActivity(activity);
                dialog.setContentView(content);
                // Disabling Back and outside touches means the buttons wired below are the only
                // way to act on the dialog.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                content.findViewById(R.id.privacy_subtitle).setVisibility(subtitle ? View.VISIBLE : View.GONE);

                // One listener serves all four buttons; onRegisterDialogClick tells them apart by
                // id.
                View.OnClickListener onClickListener = v -> onRegisterDialogClick(activity, listener, dialog, v);

                TextView btn_privacy1 = (TextView) content.findViewById(R.id.privacy_button1);
                TextUtils2.setText(btn_privacy1, activity.getString(R.string.user_register_dialog_button1));
                TextView btn_privacy2 = (TextView) content.findViewById(R.id.privacy_button2);
                TextUtils2.setText(btn_privacy2, activity.getString(R.string.user_register_dialog_button2));

                btn_privacy1.setOnClickListener(onClickListener);
                btn_privacy2.setOnClickListener(onClickListener);

                content.findViewById(R.id.register_dialog_cancel).setOnClickListener(onClickListener);
                content.findViewById(R.id.register_dialog_submit).setOnClickListener(onClickListener);
                dialog.show();
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Asks again after the privacy terms were declined. Same non-cancelable setup as
     * showRegisterPrivacyDialog, with only cancel and agree buttons.
     */
    public static void showPrivacyDeclineConfirmDialog(Activity activity, DialogInterface.OnClickListener listener) {
        try {
            if (activity != null && !activity.isFinishing()) {
                View content = LayoutInflater.from(activity).inflate(R.layout.register_privacy_dialog2, null);
                final Dialog dialog = new Dialog(activity, com.teldalin.dream.utils.R.style.Theme_Dialog);
                dialog.setContentView(content);
                dialog.setOwnerActivity(activity);
                dialog.setContentView(content);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                View.OnClickListener onClickListener = v -> onPrivacyDialogClick(listener, dialog, v);

                // The buttons are found through the dialog, which works only because
                // setContentView has already run.
                dialog.findViewById(R.id.cancel_button).setOnClickListener(onClickListener);
                dialog.findViewById(R.id.agree_button).setOnClickListener(onClickListener);

                dialog.show();
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Shows a non-cancelable choice between the two modes. The young-mode button maps to
     * BUTTON_NEGATIVE and the normal button to BUTTON_POSITIVE. Unlike the other dialogs here, the
     * listener runs before dismiss.
     */
    public static void showYoungModeDialog(Activity activity, DialogInterface.OnClickListener listener) {
        try {
            if (activity != null && !activity.isFinishing()) {
                View content = LayoutInflater.from(activity).inflate(R.layout.dialog_young_mode, null);
                final Dialog dialog = new Dialog(activity, com.teldalin.dream.utils.R.style.Theme_Dialog);
                dialog.setContentView(content);
                dialog.setOwnerActivity(activity);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.button_enter_young) {
                            // Young mode saves the preference first, so the listener reporting
                            // BUTTON_NEGATIVE already reads true.
                            AppPrefs.setYoungMode(activity, true);
                            if (listener != null)
                                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            dialog.dismiss();
                        } else if (v.getId() == R.id.button_enter_normal) {
                            // The normal path also writes the preference before calling the
                            // listener, so the listener reads false.
                            AppPrefs.setYoungMode(activity, false);
                            if (listener != null)
                                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            dialog.dismiss();
                        }
                    }
                };

                dialog.findViewById(R.id.button_enter_young).setOnClickListener(onClickListener);
                dialog.findViewById(R.id.button_enter_normal).setOnClickListener(onClickListener);

                dialog.show();
            }
        } catch (Exception e) {e.printStackTrace();}
    }
}
