/*
 * A base activity that can pass every touch through a GestureDetector before normal dispatch.
 * onCreate builds the detector with a GestureListener bound to this activity, and routing stays
 * off until a subclass calls setGestureEnabled.
 */
package com.teldalin.cronus.ui.news.view;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.teldalin.cronus.app.AppBaseActivity;
import com.teldalin.cronus.ui.GestureListener;

public class GestureBaseActivity extends AppBaseActivity {

    GestureDetector gestureDetector;

    private boolean gestureEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGestureDetector();
    }

    private void initGestureDetector() {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getApplicationContext(), new GestureListener(this));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (gestureEnabled) {
            // When the detector consumes an event, the views never receive it; otherwise normal
            // dispatch proceeds.
            return gestureDetector.onTouchEvent(e) ? true : super.dispatchTouchEvent(e);
        } else {
            return super.dispatchTouchEvent(e);
        }
    }

    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    public void doBack(View v) {
        onBackPressed();
    }
}
