/*
 * Receives the atlas's collect result. On success it sets the activity flag and records the news
 * id in CollectStore under the session user. On failure it only shows the message.
 */
package com.teldalin.cronus.ui.news.view;

import android.widget.Toast;

import com.teldalin.cronus.config.AppSession;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.store.CollectStore;
import com.teldalin.cronus.util.ToastUtil;

/**
 * The atlas's collect answer: the atlas is marked collected here too.
 */
class CollectListener implements RemoteCall.Callback<Boolean> {

    private final AtlasActivity activity;

    CollectListener(AtlasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean data, Object attached) {
        activity.isCollected = true;
        // Keyed by AppSession.userId, so the record goes under whichever user is signed in when
        // the answer arrives.
        CollectStore.addCollected(AppSession.userId, activity.newsId);
        ToastUtil.show(activity, "收藏成功", Toast.LENGTH_SHORT);
    }

    @Override
    public void onFailure(int code, String message) {
        ToastUtil.show(activity, message, Toast.LENGTH_SHORT);
    }
}
