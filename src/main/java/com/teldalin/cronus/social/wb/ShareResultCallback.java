/*
 * Finishes the composer's set-up once RemoteCall returns from the short-link service. Both
 * outcomes close the loading dialog and redraw the counter through showBudget, and only a
 * successful first result replaces shareInfo.url.
 */
package com.teldalin.cronus.social.wb;

import android.widget.EditText;
import android.widget.TextView;

import com.teldalin.cronus.bean.social.WBUrlsInfo;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.social.ShareInfo;

/**
 * The short-link service's answer: the share's url becomes the short one (a failure keeps the long
 * one), what the brackets and the url take comes off the budget, and the counter shows the rest.
 */
public class ShareResultCallback implements RemoteCall.Callback<WBUrlsInfo> {
    private final WBEntryActivity activity;
    private final ShareInfo shareInfo;
    private final EditText shareContent;
    private final TextView inputPrompt;

    public ShareResultCallback(WBEntryActivity activity, ShareInfo shareInfo, EditText shareContent, TextView inputPrompt) {
        this.activity = activity;
        this.shareInfo = shareInfo;
        this.shareContent = shareContent;
        this.inputPrompt = inputPrompt;
    }

    @Override
    public void onSuccess(WBUrlsInfo data, Object attached) {
        // Each guard keeps a null or empty answer, or one whose first url failed, from replacing
        // the long url.
        if (data != null && data.urls != null && data.urls.length > 0 && data.urls[0].result) {
            shareInfo.url = data.urls[0].url_short;
        }
        showBudget();
    }

    @Override
    public void onFailure(int code, String message) {
        showBudget();
    }

    private void showBudget() {
        // The dialog is cleared as well as dismissed, so a later check of loadingDialog finds
        // nothing to close.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
        // The url plus the two bracket characters come off the screen's budget: a 20-character
        // short url and a budget of 140 leave 118 for the text.
        activity.maxLength -= shareInfo.url.length() + 2;
        inputPrompt.setText(String.valueOf(activity.maxLength - shareContent.length()));
    }
}
