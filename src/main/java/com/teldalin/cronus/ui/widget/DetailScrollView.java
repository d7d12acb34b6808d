/*
 * Outer scroll container for a DetailWebView. On its first layout it finds the web view and gives
 * it a reference back to this view. The web view uses that reference to decide when this container
 * may intercept touches. This view's own touch handling only logs the scroll position during
 * moves.
 */
package com.teldalin.cronus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dodola.rocoo.Hack;

public class DetailScrollView extends ScrollView {

    final static String logTag = DetailWebView.class.getSimpleName();
    DetailWebView webView;

    public DetailScrollView(Context context) {
        super(context);
        // Rocoo hotfix class reference
        Class<Hack> hackClass = Hack.class;
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Class<Hack> hackClass = Hack.class;
    }

    public DetailScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The lookup runs only until the web view is found. It requires the first child to be a
        // LinearLayout whose first child is a DetailWebView; otherwise the casts throw.
        if(webView == null){
            webView = (DetailWebView) ((LinearLayout)getChildAt(0)).getChildAt(0);
            webView.setParentScrollView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The message is logged under the DetailWebView class name, because logTag is
                // taken from that class.
                Log.d(logTag, "getScrollY()++++++++++"+getScrollY());
                break;
        }
        return super.onTouchEvent(ev);
    }


}
