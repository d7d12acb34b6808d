/*
 * Tests the older user centre screens that run without a server: dragging channels into a new
 * order in the channel grid, and choosing a text size. Channel order is checked in the grid, then
 * in ChannelStore and through a local broadcast that announces the new order. The touch helper
 * sends events at the centre of a chosen cell. Calls to idle let long press timers and move
 * animations run between events.
 */
package com.teldalin.cronus.ui.center;

import static com.teldalin.cronus.AppRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.bean.news.ChannelInfo;
import com.teldalin.cronus.config.AppPreferences;
import com.teldalin.cronus.data.ChannelStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The older user centre's screens that need no server: channels and text size.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderCenterTest {

    /**
     * The same application is used for the broadcast manager and for the text-size preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void touch(View view, int action, View at) {
        // Screen positions of the grid and the cell give the cell's offset inside the grid; half
        // its width and height is added to aim at its centre.
        int[] grid = new int[2], cell = new int[2];
        view.getLocationOnScreen(grid);
        at.getLocationOnScreen(cell);
        float x = cell[0] - grid[0] + at.getWidth() / 2f, y = cell[1] - grid[1] + at.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and event time are both now; the motion event carries only the action and the
        // point, so the grid sees a plain one-finger touch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        event.setLocation(x, y);
        view.dispatchTouchEvent(event);
    }

    private static List<String> names(List<ChannelInfo> channels) {
        List<String> names = new ArrayList<>();
        for (ChannelInfo channel : channels) {
            names.add(channel.name);
        }
        return names;
    }

    /**
     * Every reorder broadcast received during the test, in order; the tests count these to check
     * how many times an order was announced.
     */
    private final List<Intent> announced = new ArrayList<>();

    private ActivityController<ChannelActivity> openChannels() {
        // Registered before the activity is built, so no broadcast sent while the screen starts or
        // pauses can be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent);
            }
        }, new IntentFilter("com.teldalin.valcan.ui.CHANNEL_REORDER"));
        ActivityController<ChannelActivity> controller = Robolectric.buildActivity(ChannelActivity.class).setup();
        // Lets the grid lay out its cells before the tests read its children.
        idle(100);
        return controller;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void longPressDragsAChannelToANewPlaceAndTheOrderIsStoredAndAnnounced() {
        ActivityController<ChannelActivity> controller = openChannels();
        DragGridView grid = controller.get().findViewById(R.id.channel_list);
        // Eight channels are shown, with this one first in the stored order.
        assertEquals(8, grid.getChildCount());
        assertEquals("涨知识", text(grid.getChildAt(0)));

        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        // The wait passes the long press timeout, which lifts the channel and leaves its place
        // blank.
        idle(1000);
        assertEquals("the held place is empty", "", text(grid.getChildAt(0)));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
        // Lets the other cells finish sliding before the finger is lifted.
        idle(400);
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
        idle(100);
        // Moving cell 0 onto cell 2 shifts cells 1 and 2 one place to the left, so the old second
        // channel is now first.
        assertEquals("涨知识", text(grid.getChildAt(2)));
        assertEquals("男人帮", text(grid.getChildAt(0)));
        // Nothing is announced while the screen is in front; the order is saved and sent only on
        // pause.
        assertTrue(announced.isEmpty());

        controller.pause();
        idle(100);
        List<ChannelInfo> stored = ChannelStore.getChannels();
        assertEquals("[男人帮, 萌趴, 涨知识, 二次元, 电影, 溜达, 旅行, 美食]", names(stored).toString());
        // The sort value is the 1-based place, so the channel at index 2 stores 3.
        assertEquals(3, stored.get(2).sort);
        assertEquals(1, announced.size());
        // Resuming and pausing again without a move announces nothing more.
        controller.resume().pause();
        idle(100);
        assertEquals("announced once", 1, announced.size());

        // back in front, a further move is stored and announced too
        controller.resume();
        // The same long press sequence after a resume swaps the first two channels.
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        idle(1000);
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        idle(400);
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1));
        controller.pause();
        idle(100);
        assertEquals("[萌趴, 男人帮, 涨知识, 二次元, 电影, 溜达, 旅行, 美食]", names(ChannelStore.getChannels()).toString());
        assertEquals(2, announced.size());
    }

    @Test
    public void sortModeDragsAtOnceAndATapHandsTheChannelBack() {
        ChannelActivity activity = openChannels().get();
        DragGridView grid = activity.findViewById(R.id.channel_list);
        TextView sort = activity.findViewById(R.id.img_center_title_bar_edit);
        assertEquals("排序", text(sort));
        // Sort mode turns the button text to "完成" and lets a drag start on touch down, with no
        // long press wait.
        sort.performClick();
        assertEquals("完成", text(sort));
        // Drags the last channel, index 7, onto index 6.
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(7));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(6));
        idle(400);
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(6));
        idle(100);
        sort.performClick();
        assertEquals("排序", text(sort));

        // A tap outside sort mode picks a channel: the screen finishes with RESULT_OK and returns
        // the id passed to the click, here 30.
        grid.performItemClick(grid.getChildAt(6), 6, 30);
        idle(100);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(30, shadowOf(activity).getResultIntent().getIntExtra("channelId", 0));
        // Finishing the screen stored the order made in sort mode, with the dragged channel now at
        // index 6, and announced it once.
        assertEquals("美食", ChannelStore.getChannels().get(6).name);
        assertEquals(1, announced.size());
    }

    @Test
    public void choosingATextSizeStoresItOnLeaving() {
        StyleActivity activity = Robolectric.buildActivity(StyleActivity.class).setup().get();
        android.widget.ListView list = activity.findViewById(R.id.textsize_list);
        // Row 1 is marked at first, matching the stored size 1 checked below.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.style_size_icon).getVisibility());
        shadowOf(list).performItemClick(2);
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.style_size_icon).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.style_size_icon).getVisibility());
        // The tap only moves the mark; the preference still holds 1 until the screen is left.
        assertEquals(1, AppPreferences.getTextSize(app));
        activity.findViewById(R.id.img_center_title_bar_back).performClick();
        assertTrue(activity.isFinishing());
        // Going back through the title bar stores the chosen row's index, 2.
        assertEquals(2, AppPreferences.getTextSize(app));
    }
}
