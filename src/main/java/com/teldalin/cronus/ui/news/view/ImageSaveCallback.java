/*
 * Fresco bitmap subscriber for saving an atlas photo: it writes the decoded bitmap as a JPEG at
 * quality 90 into the app's external pictures folder and posts SAVED with the file path to
 * activity.handler, while an IO error or a failed fetch posts SAVE_FAILED.
 */
package com.teldalin.cronus.ui.news.view;

import android.graphics.Bitmap;
import android.os.Environment;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an atlas photo, once decoded, as a JPEG to the app's pictures folder and tells the
 * atlas's handler how it went.
 */
class ImageSaveCallback extends BaseBitmapDataSubscriber {

    private final AtlasActivity activity;
    private final String imageUrl;

    ImageSaveCallback(AtlasActivity activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onNewResultImpl(Bitmap bitmap) {
        // The name comes from the url's hashCode in hex, so the same url always maps to the same
        // file and saving again overwrites it; toHexString treats the hash as unsigned, so 255
        // gives atlas_ff.jpg and -1 gives atlas_ffffffff.jpg.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "atlas_" + Integer.toHexString(imageUrl.hashCode()) + ".jpg");
        // try-with-resources closes the stream on both the success and the error path.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            activity.handler.obtainMessage(ActivityHandlerCallback.SAVED, file.getPath()).sendToTarget();
        } catch (IOException e) {
            activity.handler.sendEmptyMessage(ActivityHandlerCallback.SAVE_FAILED);
        }
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        activity.handler.sendEmptyMessage(ActivityHandlerCallback.SAVE_FAILED);
    }
}
