/*
 * Turns the atlas's save messages into a short toast on the handler's thread.
 */
package com.teldalin.cronus.ui.news.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.teldalin.cronus.util.ToastUtil;

/**
 * The atlas's messages from other threads: SAVED (obj = the file's path) or SAVE_FAILED.
 */
class ActivityHandlerCallback implements Handler.Callback {

    static final int SAVE_FAILED = 0;
    static final int SAVED = 1;

    private final AtlasActivity activity;

    ActivityHandlerCallback(AtlasActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any what other than SAVED shows the failure text, not only SAVE_FAILED. For SAVED, the
        // path in obj is appended to the message.
        ToastUtil.show(activity, msg.what == SAVED ? "图片已保存到" + msg.obj : "图片保存失败", Toast.LENGTH_SHORT);
        // Returning true marks every message as handled, so the Handler's own handleMessage is not
        // called.
        return true;
    }
}
