/*
 * Checks the pull-to-refresh list's header in a plain activity. setUp builds the list with a
 * linear layout, allows pulls from the start only, and uses a listener that counts pulls and fails
 * the test on any pull from the end. One test starts a refresh in code and the other by dragging
 * and releasing. Both let the main looper run with idle, then read the header's height and label.
 * The header is the first child, and its open height is the d180 dimension.
 */
package com.teldalin.dream.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.dream.widget.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PtrRecyclerViewTest {

    private Activity activity;
    private PtrRecyclerView ptr;
    /**
     * Counts onPullDownToRefresh calls, one for each refresh started.
     */
    private int pulls;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ptr = new PtrRecyclerView(activity, null);
        ptr.getRefreshList().setLayoutManager(new LinearLayoutManager(activity));
        ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pulls++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                fail("no pull from the end");
            }
        });
        activity.setContentView(ptr);
        // Lets the first layout run, so the tests start with a measured, closed header.
        idle();
    }

    private void idle() {
        // Advances the main looper by 500 ms of simulated time, so the header's open and close
        // animations can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private int headerHeight() {
        // The header is the first child; its height shows how far it is open, 0 when closed.
        return ptr.getChildAt(0).getHeight();
    }

    private String label() {
        return ((TextView) ptr.findViewById(R.id.refresh_text)).getText().toString();
    }

    @Test
    public void setRefreshingRunsTheListenerAndShowsTheHeaderUntilComplete() {
        // d180 in pixels is the header's height while refreshing.
        int contentHeight = activity.getResources().getDimensionPixelSize(com.teldalin.dream.utils.R.dimen.d180);
        assertEquals(0, headerHeight());

        // setRefreshing calls the listener at once, before the header has animated open.
        ptr.setRefreshing();
        assertTrue(ptr.isRefreshing());
        assertEquals(1, pulls);
        idle();
        assertEquals(contentHeight, headerHeight());
        assertEquals(activity.getString(R.string.refresh_refreshing_label), label());
        // already refreshing: no second load
        ptr.setRefreshing();
        assertEquals(1, pulls);

        // Ending the refresh closes the header back to 0 and puts back the pull label.
        ptr.onRefreshComplete();
        assertFalse(ptr.isRefreshing());
        idle();
        assertEquals(0, headerHeight());
        assertEquals(activity.getString(R.string.refresh_pull_label), label());
    }

    @Test
    public void pullingFarEnoughAndReleasingRefreshes() {
        int contentHeight = activity.getResources().getDimensionPixelSize(com.teldalin.dream.utils.R.dimen.d180);
        // The finger goes down at y 10 and moves 20 times by a sixth of d180, 16 ms apart, so the
        // total drag is 20/6, over three times the header's open height.
        long t = SystemClock.uptimeMillis();
        float y = 10;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 20; i++) {
            y += contentHeight / 6f;
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        idle();
        // The header has followed the finger at least to its open height, and the label asks for a
        // release, but no refresh has started yet.
        assertTrue(headerHeight() >= contentHeight);
        assertEquals(activity.getString(R.string.refresh_release_label), label());
        assertEquals(0, pulls);

        // Lifting the finger past the release point starts the refresh and calls the listener
        // once; the header then settles at its open height and shows the refresh time.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, y, 0));
        assertTrue(ptr.isRefreshing());
        assertEquals(1, pulls);
        idle();
        assertEquals(contentHeight, headerHeight());
        assertEquals(View.VISIBLE, ptr.findViewById(R.id.refresh_time).getVisibility());
    }
}
