/*
 * Ends each slide step of a drag in DragGridView. While any animation runs, the grid's dragStarted
 * flag blocks new reordering. When the animation whose string form the grid stored in
 * animationInfo ends, the move is committed in the adapter and the target becomes the new start
 * and drag position.
 */
package com.teldalin.cronus.ui.center;

import android.view.animation.Animation;

/**
 * While the items slide aside no new reordering starts; when the slide into the target cell ends,
 * the held item moves there in the adapter.
 */
class DragAnimationListener implements Animation.AnimationListener {

    private final DragGridView grid;

    DragAnimationListener(DragGridView grid) {
        this.grid = grid;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        grid.dragStarted = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the matching animation does the exchange, so the move happens once per step and not
        // once for every item that slides.
        if (animation.toString().equals(grid.animationInfo)) {
            ((DragGridAdapter) grid.getAdapter()).exchange(grid.startPosition, grid.targetPosition);
            grid.startPosition = grid.targetPosition;
            grid.dragPosition = grid.targetPosition;
            // This is the only place the flag is cleared. An animation that does not match leaves
            // reordering blocked until the matching one ends.
            grid.dragStarted = false;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
