/*
 * Turns ImageEditActivity's framed picture and its stamps into one bitmap and hands it to the
 * upload. It logs the event first, including the selected theme's id and the number of stamps. It
 * then hides every stamp's buttons, draws contentLayout into a new bitmap of the same size, and
 * starts activity.upload with the retry count.
 */
package com.teldalin.cronus.ui.news.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.teldalin.cronus.analytics.EventLogger;
import com.teldalin.cronus.bean.news.ImageTheme;
import com.teldalin.cronus.ui.widget.SingleFingerView;

/**
 * ImageEditActivity's "save/share": the framed picture with its stamps (without their buttons)
 * becomes one image, which is uploaded (UploadCallback then opens the share screen).
 */
class ShareClickListener implements View.OnClickListener {

    /**
     * How often a failed upload is tried again.
     */
    private static final int UPLOAD_RETRIES = 1;

    private final ImageEditActivity activity;
    private final int headlineTag;
    private final String newsId;
    private final String newsType;
    private final String categoryIds;
    private final String customTag;
    private final String sourceType;
    private final ImageTheme images;

    ShareClickListener(ImageEditActivity activity, int headlineTag, String newsId, String newsType,
                       String categoryIds, String customTag, String sourceType, ImageTheme images) {
        this.activity = activity;
        this.headlineTag = headlineTag;
        this.newsId = newsId;
        this.newsType = newsType;
        this.categoryIds = categoryIds;
        this.customTag = customTag;
        this.sourceType = sourceType;
        this.images = images;
    }

    @Override
    public void onClick(View v) {
        // The themeId comes from images.themes[selectedIndex], so selectedIndex must be a valid
        // index there.
        EventLogger.onEvent(3006, "newsId", newsId, "newsType", newsType, "categoryIds", categoryIds,
                "tag", customTag, "sourceType", sourceType, "headlineTag", headlineTag,
                "themeId", images.themes[activity.selectedIndex].id, "stamps", activity.stamps.size());
        // The buttons must be hidden before drawing, or they would appear in the bitmap. Nothing
        // here shows them again.
        for (SingleFingerView stamp : activity.stamps) {
            stamp.setButtonVisibility(View.GONE);
        }
        View content = activity.contentLayout;
        // The bitmap takes contentLayout's laid-out size, and Bitmap.createBitmap throws if either
        // size is zero.
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing onto a Canvas that wraps the bitmap renders the whole view tree into it.
        content.draw(new Canvas(bitmap));
        // UploadCallback calls upload again with one retry fewer until none are left. With 1,
        // there are at most two tries.
        activity.upload(bitmap, UPLOAD_RETRIES);
    }
}
