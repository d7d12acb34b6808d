/*
 * ViewPager that keeps touch handling from crashing. Any IllegalArgumentException thrown by the
 * superclass while handling or intercepting a touch is printed and swallowed instead of
 * propagating.
 */
package com.teldalin.cronus.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dodola.rocoo.Hack;

public class CompromisedViewPager extends ViewPager {

    public CompromisedViewPager(Context context) {
        super(context);
        // Rocoo hotfix class reference
        Class<Hack> hackClass = Hack.class;
    }

    public CompromisedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the superclass throws, false is returned, so the pager reports the event as not
        // consumed.
        boolean retValue = false;
        try {
            retValue = super.onTouchEvent(ev);
        } catch (IllegalArgumentException exc) {
            exc.printStackTrace();
        }
        return retValue;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Here false means the pager does not intercept, so the event continues down to the child
        // view.
        boolean retValue = false;
        try {
            retValue = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException exc) {
            exc.printStackTrace();
        }
        return retValue;
    }
}
