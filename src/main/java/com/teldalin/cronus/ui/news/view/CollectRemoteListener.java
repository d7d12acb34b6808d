/*
 * Receives the news page's collect result. On success it sets the details activity's collected
 * flag, records the news id in CollectStore through the application context and shows a toast. On
 * failure it shows the server's message and changes nothing.
 */
package com.teldalin.cronus.ui.news.view;

import android.widget.Toast;

import com.teldalin.cronus.config.AppSession;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.store.CollectStore;
import com.teldalin.cronus.util.ToastUtil;

/**
 * The news page's collect answer: the news is marked collected here too.
 */
class CollectRemoteListener implements RemoteCall.Callback<Boolean> {

    private final DetailsActivity activity;

    CollectRemoteListener(DetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean data, Object attached) {
        activity.collected = true;
        // This store call takes the application context, where the atlas path passes a user id.
        CollectStore.add(AppSession.appContext, activity.newsId);
        ToastUtil.show(activity, "收藏成功", Toast.LENGTH_SHORT);
    }

    @Override
    public void onFailure(int code, String message) {
        ToastUtil.show(activity, message, Toast.LENGTH_SHORT);
    }
}
