/*
 * Base class for the grid's adapters. It holds the state the grid sets while dragging, and
 * exchange, which the grid calls as the held item passes each cell.
 */
package com.teldalin.cronus.ui.center;

import android.widget.BaseAdapter;

/**
 * The adapter of a {@link DragGridView}: it hides the held item while it is dragged and moves it
 * to each cell it is dragged over.
 */
abstract class DragGridAdapter extends BaseAdapter {

    /**
     * The position of the held item, shown as an empty slot while it is hidden.
     */
    int holdPosition = -1;
    /**
     * This is false while a drag hides the held item. A new adapter starts with every item shown.
     */
    boolean dragItemVisible = true;

    void setDragItemVisible(boolean visible) {
        dragItemVisible = visible;
    }

    /**
     * Moves the item at from to to; the items between move one place over.
     */
    abstract void exchange(int from, int to);
}
