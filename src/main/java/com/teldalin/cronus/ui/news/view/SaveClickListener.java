/*
 * Saves ImageShareActivity's current bitmap through SocialHandler and shows where the file went.
 * The analytics fields are fixed when the listener is built.
 */
package com.teldalin.cronus.ui.news.view;

import android.view.View;
import android.widget.Toast;

import com.teldalin.cronus.analytics.EventLogger;
import com.teldalin.cronus.util.ToastUtil;
import com.teldalin.dream.social.model.SocialHandler;

/**
 * ImageShareActivity's "save": the edited picture goes to a file on the phone.
 */
class SaveClickListener implements View.OnClickListener {

    private final ImageShareActivity activity;
    private final Object[] event;

    SaveClickListener(ImageShareActivity activity, String newsId, String newsType, String categoryIds,
                      String customTag, int themeId) {
        this.activity = activity;
        // The event is built once as alternating keys and values, so its values are the ones given
        // at construction.
        event = new Object[]{"newsId", newsId, "newsType", newsType, "categoryIds", categoryIds,
                "tag", customTag, "themeId", themeId};
    }

    @Override
    public void onClick(View v) {
        // The event is logged before the save, so it is recorded even when the save fails.
        EventLogger.onEvent(3007, event);
        String path = SocialHandler.saveBitmap(activity.bitmap);
        // A null path means the save failed, and any other path is shown in the message.
        ToastUtil.show(activity, path == null ? "图片保存失败" : "图片已保存到" + path, Toast.LENGTH_SHORT);
    }
}
