/*
 * Answers each tap with only a short toast through ToastUtil. No screen opens.
 */
package com.teldalin.cronus.ui.center;

import android.view.View;
import android.widget.Toast;

import com.teldalin.cronus.util.ToastUtil;

/**
 * A tap on a scene that was not loaded today only says so.
 */
class UnreadSceneClickListener implements View.OnClickListener {

    private final TraceActivity activity;

    UnreadSceneClickListener(TraceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ToastUtil.show(activity, "这个场景今天还没有更新哦", Toast.LENGTH_SHORT);
    }
}
