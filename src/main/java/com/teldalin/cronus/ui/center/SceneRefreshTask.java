/*
 * Runs on TraceActivity's handler. SceneTouchListener posts it on each touch, and it keeps
 * reposting itself while the scroll offset changes.
 */
package com.teldalin.cronus.ui.center;

import com.teldalin.cronus.R;

/**
 * Fills the footprint's title bar in as the page scrolls under it: clear at the top, solid once
 * scrolled by its height. It runs again while the scroll still moves.
 */
class SceneRefreshTask implements Runnable {

    private final TraceActivity activity;
    private int lastScrollY = -1;

    SceneRefreshTask(TraceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int scrollY = activity.sceneScroll.getScrollY();
        // The bar's height sets how far the fade runs. With a 100-pixel bar, a scroll of 50 gives
        // 50*255/100 = 127, and 100 or more is capped at 255. max(1, ...) avoids dividing by zero
        // before the bar is laid out.
        int alpha = Math.min(255, scrollY * 255 / Math.max(1, activity.titleBar.getHeight()));
        int color = activity.getResources().getColor(R.color.color_app_main);
        // Keeps the main colour's RGB and replaces its alpha byte with the computed value.
        activity.titleBar.setBackgroundColor(alpha << 24 | color & 0xffffff);
        // Reposting every 50 ms while the offset changes follows a fling after the finger lifts.
        // Two equal reads in a row stop the loop.
        if (scrollY != lastScrollY) {
            lastScrollY = scrollY;
            activity.handler.postDelayed(this, 50);
        }
    }
}
