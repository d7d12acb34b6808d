/*
 * Copies the composer's text into the shared ShareInfo on each tap of send and hands it to
 * WBEntryActivity.sendShare.
 */
package com.teldalin.cronus.social.wb;

import android.view.View;
import android.widget.EditText;

import com.teldalin.cronus.social.ShareInfo;

/**
 * The composer's send: the text as written becomes the share's title, and the share is sent.
 */
public class ShareClickListener implements View.OnClickListener {
    private final WBEntryActivity activity;
    private final EditText shareContent;
    private final ShareInfo shareInfo;

    public ShareClickListener(WBEntryActivity activity, EditText shareContent, ShareInfo shareInfo) {
        this.activity = activity;
        this.shareContent = shareContent;
        this.shareInfo = shareInfo;
    }

    @Override
    public void onClick(View v) {
        // The title is overwritten on every tap, so a second send carries the text as it stands at
        // that moment.
        shareInfo.title = shareContent.getText().toString();
        activity.sendShare(shareInfo);
    }
}
