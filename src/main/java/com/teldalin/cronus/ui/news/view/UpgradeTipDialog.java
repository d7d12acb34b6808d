/*
 * Builds a plain alert from the fragment's arguments about a reading streak's bonus.
 */
package com.teldalin.cronus.ui.news.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Tells the reader of a reading streak's extra credits (arguments "upgradeCredit" and
 * "upgradeReadnum").
 */
public class UpgradeTipDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must be set before the dialog is shown, and Bundle.getInt gives 0 for a
        // missing key.
        Bundle args = getArguments();
        // A null listener on the button just dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage("连续阅读" + args.getInt("upgradeReadnum") + "篇，额外奖励 " + args.getInt("upgradeCredit") + " 喵币")
                .setPositiveButton("知道了", null)
                .create();
    }
}
