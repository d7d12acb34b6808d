/*
 * Restarts the title bar's refresh loop on every touch event of the scroll view.
 */
package com.teldalin.cronus.ui.center;

import android.view.MotionEvent;
import android.view.View;

/**
 * Each touch of the footprint's scroll view has the title bar follow the scroll (the scroll itself
 * goes on as usual).
 */
class SceneTouchListener implements View.OnTouchListener {

    private final TraceActivity activity;

    SceneTouchListener(TraceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Removing first keeps only one copy of the task queued, so a series of touches does not
        // start parallel loops.
        activity.handler.removeCallbacks(activity.refreshTask);
        activity.handler.post(activity.refreshTask);
        // Returning false leaves the event to the scroll view.
        return false;
    }
}
