/*
 * Invalidates the PhotoView on every matrix change so it redraws with the attacher's new matrix;
 * the matrix argument itself is not read.
 */
package com.teldalin.cronus.ui.widget;

import android.graphics.Matrix;

/**
 * Redraws a PhotoView when its attacher zooms or moves the image.
 */
class PhotoViewAttacherListener implements PhotoViewAttacher.OnMatrixChangedListener {

    private final PhotoView view;

    PhotoViewAttacherListener(PhotoView view) {
        this.view = view;
    }

    @Override
    public void onMatrixChanged(Matrix matrix) {
        view.invalidate();
    }
}
