/*
 * Checks the loading overlay that LoadingActivity gives its pages, using PageActivity, a page
 * whose setup does nothing of its own. The overlay starts hidden. showLoading shows the animated
 * image and the loading text. showError swaps in the message and a still image and makes the
 * overlay a retry button that works only once. hideLoading hides the overlay, while the
 * page-removed error shows it again on its own.
 */
package com.teldalin.dream.widget.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.dream.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    /** 只为测试：一个空页面 */
    public static class PageActivity extends LoadingActivity {
        /**
         * Left empty so that only LoadingActivity's own setup and overlay run.
         */
        @Override
        protected void initData(Bundle savedInstanceState, Intent intent) {
        }

        @Override
        protected void initView() {
        }

        @Override
        protected int getLayoutId() {
            return R.layout.page_empty_layout;
        }
    }

    @Test
    public void overlayShowsLoadingThenErrorAndRetriesOnTap() {
        PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
        View overlay = activity.findViewById(R.id.page_loading_view);
        ImageView image = activity.findViewById(R.id.page_loading_image);
        TextView alert = activity.findViewById(R.id.page_loading_alert);
        // Hidden until a loading or error state is shown.
        assertEquals(View.GONE, overlay.getVisibility());

        activity.showLoading();
        assertTrue(activity.isLoadingShowing());
        assertTrue(((AnimationDrawable) image.getDrawable()).isRunning());
        assertEquals(activity.getString(R.string.page_loading_msg), alert.getText().toString());

        // An array so that the lambda can change the tap count.
        final int[] retries = {0};
        // The error replaces both the loading text and the running animation with a still image.
        activity.showError(R.string.network_fail_msg, v -> retries[0]++);
        assertEquals(activity.getString(R.string.network_fail_msg), alert.getText().toString());
        assertFalse(image.getDrawable() instanceof AnimationDrawable);

        // a tap retries and shows the loading state again; further taps do nothing
        overlay.performClick();
        // The first tap runs the retry listener once and puts the overlay back into its loading
        // state.
        assertEquals(1, retries[0]);
        assertEquals(activity.getString(R.string.page_loading_msg), alert.getText().toString());
        assertTrue(((AnimationDrawable) image.getDrawable()).isRunning());
        overlay.performClick();
        // The count stays at 1 because the overlay is loading again by now.
        assertEquals(1, retries[0]);

        activity.hideLoading();
        assertEquals(View.GONE, overlay.getVisibility());
        // the "page removed" message brings the overlay back by itself
        activity.showError(R.string.page_remove_msg, null);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(activity.getString(R.string.page_remove_msg), alert.getText().toString());
    }
}
