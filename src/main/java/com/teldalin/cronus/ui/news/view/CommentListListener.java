/*
 * Receives the atlas's comment list and appends it to activity.comments. It takes the total from
 * an attached totalCount when present and keeps the old count otherwise. It then starts the
 * barrage over all comments unless barrageOff is set, and lets the activity decide on the guide.
 */
package com.teldalin.cronus.ui.news.view;

import com.teldalin.cronus.bean.news.CommentItem;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.util.CreditStore;

import java.util.List;
import java.util.Map;

/**
 * The atlas's comments arrived: they play as the barrage unless it is off, and the comment guide
 * may show.
 */
class CommentListListener implements RemoteCall.Callback<List<CommentItem>> {

    private final AtlasActivity activity;

    CommentListListener(AtlasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<CommentItem> data, Object attached) {
        activity.comments.addAll(data);
        if (attached instanceof Map) {
            activity.commentCount = Integer.parseInt(String.valueOf(((Map) attached).get("totalCount")));
        }
        if (!CreditStore.barrageOff) {
            activity.danmuController.start(activity.comments);
        }
        activity.showGuideIfNeeded();
    }

    @Override
    public void onFailure(int code, String message) {
    }
}
