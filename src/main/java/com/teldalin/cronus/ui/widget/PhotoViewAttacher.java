/*
 * Keeps one Matrix as the image's whole transform and feeds touches to a scale detector and a
 * gesture detector, which call back into it. Every change ends in zoomTo. zoomTo clamps the scale,
 * maps displayRect through the matrix, shifts the result back within viewRect and then tells the
 * listener. The owner must set both rectangles before gestures arrive.
 */
package com.teldalin.cronus.ui.widget;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Zoom and pan of a PhotoView's image: a pinch zooms between 1x and 3x, a double tap zooms to 2x
 * and back, a drag moves the zoomed image, which always covers the view where it is larger than
 * the view and stays centred where it is smaller. While zoomed, the view's parent (a ViewPager)
 * gets no drags.
 */
public class PhotoViewAttacher extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Hears every change of the draw matrix.
     */
    public interface OnMatrixChangedListener {
        void onMatrixChanged(Matrix matrix);
    }

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix matrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final RectF viewRect = new RectF();
    private final OnMatrixChangedListener listener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public PhotoViewAttacher(View view, OnMatrixChangedListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(view.getContext(), this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), this);
    }

    /**
     * Returns the live matrix, not a copy, so a caller that changes it changes the attacher's
     * state.
     */
    public Matrix getDrawMatrix() {
        return matrix;
    }

    /**
     * The image's bounds in the view before zooming.
     */
    public void setDisplayRect(RectF rect) {
        displayRect.set(rect);
    }

    public void setViewRect(RectF rect) {
        viewRect.set(rect);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Recomputed on every event: at 1x the pager may take drags, and above 1x the drag belongs
        // to the image.
        v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Reading MSCALE_X alone works because this class only scales uniformly and translates,
        // never rotates.
        return values[Matrix.MSCALE_X];
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        // The target is clamped to [1, MAX_SCALE], then divided by the current scale to give the
        // step: at 2x, a pinch toward 4x gives 3 / 2 = 1.5.
        float factor = Math.max(1f, Math.min(MAX_SCALE, scale)) / getScale();
        matrix.postScale(factor, factor, focusX, focusY);
        // keep the image over the view, or centred in it
        RectF rect = new RectF(displayRect);
        matrix.mapRect(rect);
        matrix.postTranslate(offset(rect.left, rect.right, viewRect.left, viewRect.right),
                offset(rect.top, rect.bottom, viewRect.top, viewRect.bottom));
        listener.onMatrixChanged(matrix);
    }

    /**
     * Gives the shift along one axis. With a view from 0 to 100, an image from 10 to 210 gives
     * -10, and an image from 20 to 80 gives 0.
     */
    private static float offset(float start, float end, float viewStart, float viewEnd) {
        if (end - start <= viewEnd - viewStart) {
            return (viewStart + viewEnd) / 2 - (start + end) / 2;
        }
        return start > viewStart ? viewStart - start : end < viewEnd ? viewEnd - end : 0;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (getScale() > 1f) {
            // Scroll distances are the last move reversed, so they are negated; zoomTo at the same
            // scale has a factor of 1 and only reapplies the bounds.
            matrix.postTranslate(-distanceX, -distanceY);
            zoomTo(getScale(), 0, 0);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Any zoom above 1x returns to 1x; from 1x it zooms to 2x around the tapped point.
        zoomTo(getScale() > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
        return true;
    }
}
