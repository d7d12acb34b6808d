/*
 * Handles the answer to taking the atlas out of the collection. Success clears isCollected and
 * shows a toast. Failure shows the server's message and leaves the flag unchanged.
 */
package com.teldalin.cronus.ui.news.view;

import android.widget.Toast;

import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.util.ToastUtil;

class CancelCollectListener implements RemoteCall.Callback<Boolean> {

    private final AtlasActivity activity;

    CancelCollectListener(AtlasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean data, Object attached) {
        activity.isCollected = false;
        ToastUtil.show(activity, "已取消收藏", Toast.LENGTH_SHORT);
    }

    @Override
    public void onFailure(int code, String message) {
        ToastUtil.show(activity, message, Toast.LENGTH_SHORT);
    }
}
