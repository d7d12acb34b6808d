/*
 * WebView nested inside DetailScrollView that decides which of the two views scrolls. At
 * touch-down, if the parent is at its top, it stops the parent from intercepting. Once a drag
 * scrolls the page to its bottom, it lets the parent intercept again and fires the scroll-end
 * callback. setParentScrollView must run before the first touch.
 */
package com.teldalin.cronus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.dodola.rocoo.Hack;

public class DetailWebView extends WebView {

    final static String logTag = DetailWebView.class.getSimpleName();

    DetailScrollView parentScrollView;
    /**
     * The scrollY seen on the previous move event. It is not reset on down, so the first move of a
     * gesture compares against the end of the last one.
     */
    int lastScrollY = 0;

    public interface ScrollEndCallback {
        void onScrollEnd();
    }

    ScrollEndCallback scrollEndCallback;

    public DetailWebView(Context context) {
        super(context);
        // Rocoo hotfix class reference
        Class<Hack> hackClass = Hack.class;
    }

    public DetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Class<Hack> hackClass = Hack.class;
    }

    public DetailWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("detailWebView", "down-----------");
                // parentScrollView is dereferenced here, so it must already be set.
                if (parentScrollView.getScrollY() == 0) {
                    parentScrollView.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("detailWebView", "move-----------");
                // Bottom test in pixels. For example, content height 1000 at scale 1.5 gives 1500;
                // with a height of 600 and scrollY of 900 the gap is 0, which is within the
                // 1-pixel tolerance. A scrollY above lastScrollY means the page moved toward its
                // end.
                if (getContentHeight() * getScale() - (getHeight() + getScrollY()) <= 1 && lastScrollY < getScrollY()) {
                    parentScrollView.requestDisallowInterceptTouchEvent(false);
                    if (scrollEndCallback != null) {
                        scrollEndCallback.onScrollEnd();
                    }
                }
                // The value is recorded after the check so the next move compares against this
                // one.
                lastScrollY = getScrollY();
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setParentScrollView(DetailScrollView parent) {
        this.parentScrollView = parent;
    }

    public void setOnScrollEndCallback(ScrollEndCallback scrollEndCallback) {
        this.scrollEndCallback = scrollEndCallback;
    }

}
