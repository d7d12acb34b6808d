/*
 * Base activity that wraps its page in a SwipeBackLayout. The layout is created in onCreate and
 * moved into the window in onPostCreate, after the subclass's onCreate has set the content view it
 * needs to re-parent.
 */
package com.teldalin.dream.widget.swipeback;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * <pre>
 *     desc   : 可滑动返回的Activity
 * </pre>
 */
public abstract class SwipeBackActivity extends FragmentActivity {
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /**
     * Needs onCreate to have run first, since the layout is created there.
     */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackLayout.setEnableGesture(enable);
    }
}
