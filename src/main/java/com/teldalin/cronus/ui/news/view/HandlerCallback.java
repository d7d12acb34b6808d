/*
 * Handler callback for ImageShowActivity that turns DownloadCallback's messages into a toast: what
 * 1 appends msg.obj, the saved path, to the success text, and any other what shows the failure
 * text.
 */
package com.teldalin.cronus.ui.news.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.teldalin.cronus.util.ToastUtil;

/**
 * Tells on ImageShowActivity's main thread how a download ended: what 1 with the file's path in
 * obj, else failed.
 */
class HandlerCallback implements Handler.Callback {

    private final ImageShowActivity activity;

    HandlerCallback(ImageShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        ToastUtil.show(activity, msg.what == 1 ? "图片已保存到" + msg.obj : "图片保存失败", Toast.LENGTH_SHORT);
        // Returning true marks every message as handled, so the Handler's own handleMessage does
        // not run.
        return true;
    }
}
