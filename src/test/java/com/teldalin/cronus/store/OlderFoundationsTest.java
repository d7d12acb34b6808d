/*
 * Checks two foundations of the older screens. A login through UserManager updates AppSession,
 * AppPreferences, UserStore and CollectStore, and resetGuest clears them again, so the first test
 * relies on that order: log in, collect, reset, then check the guest. The second test sends
 * GestureActivity a synthetic horizontal swipe through swipe and checks that only a left-to-right
 * swipe finishes the activity.
 */
package com.teldalin.cronus.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.teldalin.cronus.app.UserManager;
import com.teldalin.cronus.bean.user.UserInfo.UserType;
import com.teldalin.cronus.config.AppPreferences;
import com.teldalin.cronus.config.AppSession;
import com.teldalin.cronus.ui.GestureActivity;
import com.teldalin.dream.network.model.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the older screens stand on: their session and stores follow the user that the newer screens
 * sign in, and their gesture base goes back on a swipe to the right.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderFoundationsTest {

    @Test
    public void sessionAndStoresFollowTheSignedInUser() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.uId = "u10001";
        user.nickName = "晨光";
        user.userType = UserInfo.UserType.MOBILE;
        // Everything after this reads back through the stores, so they must all be updated by this
        // one call.
        UserManager.login(user);
        assertEquals("u10001", AppSession.userId);
        assertEquals("u10001", AppPreferences.getUserId(context));
        assertEquals("晨光", UserStore.getCurrentUser(AppSession.instance).nickName);
        // The lookup by id returns the same user. Its type is the store's own UserType, which
        // matches the network model's MOBILE.
        assertEquals(UserType.MOBILE, UserStore.getUser("u10001").userType);
        // The add takes a Context and files the item under the current user, so the check by
        // explicit user id finds it.
        CollectStore.add(context, "n1");
        assertTrue(CollectStore.isCollected("u10001", "n1"));

        UserManager.resetGuest();
        assertNull(AppSession.userId);
        assertEquals(UserType.GUEST, UserStore.getCurrentUser(AppSession.instance).userType);
        // After the reset the same item counts as not collected, because the context lookup now
        // resolves to the guest.
        assertFalse(CollectStore.isCollected(context, "n1"));

        // Marking the comment guide must leave the credit guide unmarked, so each guide keeps its
        // own flag.
        AppPreferences.markGuideShown(context, AppPreferences.GUIDE_COMMENT);
        assertTrue(AppPreferences.isCommentGuideShown(context));
        assertFalse(AppPreferences.isCreditGuideShown(context));
    }

    @Test
    public void aSwipeToTheRightGoesBack() {
        GestureActivity left = Robolectric.buildActivity(GestureActivity.class).setup().get();
        // A swipe from 700 to 100 goes to the left and must leave the activity open.
        swipe(left, 700, 100);
        assertFalse(left.isFinishing());
        GestureActivity right = Robolectric.buildActivity(GestureActivity.class).setup().get();
        swipe(right, 100, 700);
        assertTrue(right.isFinishing());
    }

    /**
     * Sends a down at fromX, four moves at 20 ms steps, then an up at toX after 100 ms, all at y
     * 400. The moves sit at 1/5 to 4/5 of the way, so 100 to 700 passes 220, 340, 460 and 580.
     */
    private static void swipe(GestureActivity activity, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        for (int i = 1; i <= 4; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, 400, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, 400, 0));
    }
}
