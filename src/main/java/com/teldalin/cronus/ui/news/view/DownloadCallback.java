/*
 * Fresco bitmap subscriber for ImageShowActivity's save: it copies the decoded bitmap into
 * activity.bitmap, writes the copy through SocialHandler.saveBitmap and posts the outcome to
 * activity.handler, where HandlerCallback turns it into a toast.
 */
package com.teldalin.cronus.ui.news.view;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.teldalin.dream.social.model.SocialHandler;

/**
 * Saves the image that ImageShowActivity downloaded to a file and tells its handler the path
 * (what 1), or that it failed (what 0).
 */
class DownloadCallback extends BaseBitmapDataSubscriber {

    private final ImageShowActivity activity;

    DownloadCallback(ImageShowActivity activity, String url) {
        this.activity = activity;
    }

    @Override
    protected void onNewResultImpl(Bitmap bitmap) {
        // the pipeline's bitmap is released after this call: keep a copy
        activity.bitmap = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // A null bitmap and a null path from saveBitmap both end as what 0, so the handler deals
        // with a single failure case.
        String path = activity.bitmap == null ? null : SocialHandler.saveBitmap(activity.bitmap);
        // obtainMessage puts the path into obj, which is null when what is 0.
        activity.handler.obtainMessage(path == null ? 0 : 1, path).sendToTarget();
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // A failed fetch sends what 0 with no obj, the same case as a failed save.
        activity.handler.sendEmptyMessage(0);
    }
}
