/*
 * The GestureDetector, created in onCreate, sees every touch before the view hierarchy does. When
 * it reports the event as consumed, dispatchTouchEvent returns true without passing the event on.
 * navigateBack routes to normal back handling.
 */
package com.teldalin.cronus.ui;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dodola.rocoo.Hack;

public class GestureActivity extends BaseActivity {
    protected GestureDetector gestureDetector;

    public GestureActivity() {
        Class<Hack> hackClass = Hack.class;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.gestureDetector = new GestureDetector(this, new GestureListener(this));
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
    
    protected void navigateBack() {
        onBackPressed();
    }
}
