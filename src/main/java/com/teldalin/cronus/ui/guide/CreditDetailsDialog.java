/*
 * Builds the credit guide as a plain alert and records it as shown in AppPreferences when the
 * dialog is created.
 */
package com.teldalin.cronus.ui.guide;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.teldalin.cronus.config.AppPreferences;

/**
 * The credit guide, shown once: reading news earns credits (argument "detailsCredit", the credits
 * that this read earned).
 */
public class CreditDetailsDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The guide is marked at creation, not on dismissal, so it counts as shown even if the
        // user leaves without tapping the button.
        AppPreferences.markGuideShown(getActivity(), AppPreferences.GUIDE_CREDIT);
        // Missing arguments and a missing key both give 0, which the message shows as +0.
        int credit = getArguments() == null ? 0 : getArguments().getInt("detailsCredit");
        return new AlertDialog.Builder(getActivity())
                .setTitle("阅读赚喵币")
                .setMessage("看新闻、发弹幕、分享都能得喵币，喵币可以在积分商城兑换礼品。本次阅读 +" + credit + " 喵币")
                .setPositiveButton("知道了", null)
                .create();
    }
}
