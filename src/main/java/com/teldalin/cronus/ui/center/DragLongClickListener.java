/*
 * Passes the grid's long-press callback on to DragGridView.startDrag, together with the touch
 * event saved at construction, so the drag starts where the finger went down. The returned value
 * tells the list whether the long press was consumed.
 */
package com.teldalin.cronus.ui.center;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on an item of the grid starts dragging it from the press's point.
 */
class DragLongClickListener implements AdapterView.OnItemLongClickListener {

    private final DragGridView grid;
    private final MotionEvent event;

    DragLongClickListener(DragGridView grid, MotionEvent event) {
        this.grid = grid;
        // A copy: the grid recycles its events once they are handled.
        this.event = MotionEvent.obtain(event);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return grid.startDrag(position, event);
    }
}
