/*
 * Handles the server's answer to the report sent by VersionFeedbackActivity. Every answer first
 * closes the waiting dialog. A true result reports success and ends the screen with a result, any
 * other result is treated as a repeat report, and a failure asks the user to retry later.
 */
package com.teldalin.cronus.ui.news.view;

import android.widget.Toast;

import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.util.ToastUtil;

/**
 * The answer to VersionFeedbackActivity's report: a report that went in closes the screen with
 * VersionFeedbackActivity.resultCode, which closes the report screen behind it too.
 */
class ReportCallback implements RemoteCall.Callback<Boolean> {

    private final VersionFeedbackActivity activity;

    ReportCallback(VersionFeedbackActivity activity) {
        this.activity = activity;
    }

    /**
     * Setting the field to null makes a second call do nothing, whichever of the callbacks runs.
     */
    private void dismissDialog() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }

    @Override
    public void onSuccess(Boolean reported, Object attached) {
        dismissDialog();
        // Both false and null count as a repeat report, so the screen stays open in either case.
        if (Boolean.TRUE.equals(reported)) {
            ToastUtil.show(activity, "举报成功", Toast.LENGTH_SHORT);
            // The result is set before finish so that the calling screen receives it.
            activity.setResult(VersionFeedbackActivity.resultCode);
            activity.finish();
        } else {
            ToastUtil.show(activity, "不能重复举报", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onFailure(int code, String message) {
        dismissDialog();
        ToastUtil.show(activity, "举报失败，请稍后重试", Toast.LENGTH_SHORT);
    }
}
