/*
 * Ends the share once RemoteCall answers the upload. Both outcomes go through done, which closes
 * the loading dialog, shows a short toast, reports to the WBSession's callback and finishes
 * WBEntryActivity.
 */
package com.teldalin.cronus.social.wb;

import android.widget.Toast;

import com.teldalin.cronus.bean.social.SShareInfo;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.util.ToastUtil;
import com.teldalin.dream.social.SocialSdk;

/**
 * The answer to a sent share: the result message, the session's callback told (0, or -1001 for a
 * failure), and the screen closes.
 */
public class UploadCallback implements RemoteCall.Callback<SShareInfo> {
    private final WBEntryActivity activity;

    public UploadCallback(WBEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(SShareInfo data, Object attached) {
        done("分享成功", data, SocialSdk.RESULT_OK);
    }

    @Override
    public void onFailure(int code, String message) {
        done("分享失败", null, SocialSdk.ERROR_FAILURE);
    }

    private void done(String text, Object data, int code) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
        ToastUtil.show(activity, text, Toast.LENGTH_SHORT);
        // A success passes the server's SShareInfo on; a failure passes null.
        activity.session.notifyResult(data, code);
        activity.finish();
    }
}
