/*
 * Handles the answer to taking a news page out of the collection. Success clears the details
 * activity's collected flag and shows a toast. Failure leaves the flag as it was and shows the
 * server's message.
 */
package com.teldalin.cronus.ui.news.view;

import android.widget.Toast;

import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.util.ToastUtil;

class CancelCollectRemoteListener implements RemoteCall.Callback<Boolean> {

    private final DetailsActivity activity;

    CancelCollectRemoteListener(DetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean data, Object attached) {
        activity.collected = false;
        ToastUtil.show(activity, "已取消收藏", Toast.LENGTH_SHORT);
    }

    @Override
    public void onFailure(int code, String message) {
        ToastUtil.show(activity, message, Toast.LENGTH_SHORT);
    }
}
