/*
 * A SeekBar that, on every touch event it gets, asks its parents not to intercept, so a scrolling
 * or gesture-handling parent cannot take over a thumb drag.
 */
package com.teldalin.cronus.ui.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class DragSeekBar extends SeekBar{

    public DragSeekBar(Context context) {
        super(context);
    }
    public DragSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public DragSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }
}
