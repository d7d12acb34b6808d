/*
 * Draws views and bitmaps into new ARGB_8888 bitmaps, leaving the inputs unchanged.
 */
package com.teldalin.cronus.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Snapshots of views for the doodle editor.
 */
public class ViewUtils {

    /**
     * The view as drawn now, at its size (1x1 before it is laid out).
     */
    public static Bitmap captureView(View view) {
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured view still yields a
        // 1x1 bitmap instead of throwing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The top bitmap drawn over the bottom one, at the bottom one's size.
     */
    public static Bitmap combineBitmaps(Bitmap bottom, Bitmap top) {
        // A Canvas needs a mutable bitmap, so bottom is copied as mutable and the original stays
        // untouched.
        Bitmap bitmap = bottom.copy(Bitmap.Config.ARGB_8888, true);
        // Top is drawn at the origin; any part beyond the bottom bitmap's size is clipped.
        new Canvas(bitmap).drawBitmap(top, 0, 0, null);
        return bitmap;
    }
}
