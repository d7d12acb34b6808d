/*
 * Detects a swipe-back gesture for an activity's GestureDetector and takes the activity back.
 */
package com.teldalin.cronus.ui;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Swipe-back of the older screens: a fling to the right, mostly sideways and at least a sixth of
 * the screen's width long, goes back (GestureActivity.navigateBack, else the back key).
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {

    private final Activity activity;

    public GestureListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling can arrive without its down event; it is ignored then.
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // A fling needs a rightward travel of at least a sixth of the width and a vertical move of
        // at most half that travel: on a 1080-pixel screen, dx 300 with dy 100 goes back, while dy
        // 160 does not.
        if (dx < activity.getResources().getDisplayMetrics().widthPixels / 6f || Math.abs(dy) * 2 > dx) {
            return false;
        }
        if (activity instanceof GestureActivity) {
            ((GestureActivity) activity).navigateBack();
        } else {
            activity.onBackPressed();
        }
        return true;
    }
}
