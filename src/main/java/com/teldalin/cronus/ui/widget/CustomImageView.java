/*
 * ImageView that lets the superclass react to touches but never claims them.
 */
package com.teldalin.cronus.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dodola.rocoo.Hack;

public class CustomImageView extends ImageView {
    public CustomImageView(Context context) {
        super(context);
        // Rocoo hotfix class reference
        Class<Hack> hackClass = Hack.class;
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Class<Hack> hackClass = Hack.class;
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Class<Hack> hackClass = Hack.class;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super still runs for its side effects. Returning false on the down event means this view
        // gets no further events from that gesture, so they go to the parent instead.
        super.onTouchEvent(event);
        return false;
    }

}
