/*
 * When the image request delivers its final image, turns on the PhotoView's attacher and has the
 * view refresh the attacher's rectangles.
 */
package com.teldalin.cronus.ui.widget;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Lets a PhotoView zoom once its image has come, with the attacher told where the image lies.
 */
class PhotoControllerListener extends BaseControllerListener<ImageInfo> {

    private final PhotoView view;

    PhotoControllerListener(PhotoView view) {
        this.view = view;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        // Only the final image turns zooming on; intermediate images do not reach this method.
        view.attacherEnabled = true;
        view.updateAttacherRects();
    }
}
