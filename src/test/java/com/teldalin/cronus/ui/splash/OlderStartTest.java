/*
 * Covers the older first-run path. After about a second, WelcomeActivity hands off to
 * ContentGuideActivity, or to MainActivity once the guide has been completed or skipped.
 * startedAfterSplash runs the splash and reads the next activity started on the application.
 * bubbles collects the guide's keyword views from the window's top-level children. The content
 * settings and the guide_shown flag in shared preferences carry each outcome over to later starts
 * within the same test.
 */
package com.teldalin.cronus.ui.splash;

import static com.teldalin.cronus.AppRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.config.AppPreferences;
import com.teldalin.cronus.ui.center.ContentGuideActivity;
import com.teldalin.cronus.ui.guide.GuideMainActivity;
import com.teldalin.cronus.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.prefs.SharedPrefsUtils;

/**
 * The older start: the splash, the interest guide of the first run and the guide overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderStartTest {

    /**
     * Shared by the helpers; the next started activity is read from this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private String startedAfterSplash() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // 1100 ms lets the splash delay run out. The splash must then be finishing and must have
        // started exactly one screen.
        idle(1100);
        assertTrue(welcome.isFinishing());
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private static List<TextView> bubbles(Activity guide) {
        List<TextView> found = new ArrayList<>();
        // Each direct child of the decor view is searched for a keyword text, and children without
        // one are skipped.
        ViewGroup decor = (ViewGroup) guide.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            TextView keyword = decor.getChildAt(i).findViewById(R.id.txt_keyword);
            if (keyword != null) {
                found.add(keyword);
            }
        }
        return found;
    }

    private static void tap(TextView bubble) {
        ((View) bubble.getParent()).performClick();
    }

    @Test
    public void firstRunPicksUpToFiveInterestsThenTheMainScreen() {
        assertEquals(ContentGuideActivity.class.getName(), startedAfterSplash());
        Activity guide = Robolectric.buildActivity(ContentGuideActivity.class).setup().get();
        TextView complete = guide.findViewById(R.id.complete);
        // With nothing picked, the counter reads 0 of 5 and the complete button is not clickable.
        assertEquals("完成(0/5)", complete.getText().toString());
        assertFalse(complete.isClickable());
        List<TextView> bubbles = bubbles(guide);
        assertEquals(12, bubbles.size());
        // Two seconds pass before the bubbles and the prompt are checked as visible.
        idle(2000);
        assertEquals(View.VISIBLE, bubbles.get(0).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.txt_prompt).getVisibility());

        // Six taps on six bubbles: the first five are selected, the sixth is refused and the
        // counter stays at 5.
        for (int i = 0; i < 6; i++) {
            tap(bubbles.get(i));
        }
        assertEquals("完成(5/5)", complete.getText().toString());
        assertFalse("a sixth is refused", bubbles.get(5).isSelected());
        // Deselecting one bubble frees a place, so another can take it and the counter stays at 5.
        tap(bubbles.get(1));
        tap(bubbles.get(6));
        assertEquals("完成(5/5)", complete.getText().toString());
        assertFalse(bubbles.get(1).isSelected());
        assertTrue(bubbles.get(6).isSelected());
        complete.performClick();
        // 二次元, 社会百态, 新闻联播, 互联网+, 足球: their content ids, each once
        assertEquals("97,100,101,102,103,104,105,23,24,25,32,40,41,42,29,30,31",
                AppPreferences.getContentSettings(app, null));
        // Completing starts the main screen and finishes the guide.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // With settings saved, the next splash goes straight to MainActivity.
        assertEquals("later runs go to the main screen", MainActivity.class.getName(), startedAfterSplash());
    }

    @Test
    public void skippingTheGuideKeepsItFromComingBack() {
        startedAfterSplash();
        Activity guide = Robolectric.buildActivity(ContentGuideActivity.class).setup().get();
        // Back is ignored on the guide, so skip and complete are the only ways out.
        guide.onBackPressed();
        assertFalse("back is swallowed", guide.isFinishing());
        guide.findViewById(R.id.skip).performClick();
        // Skipping saves an empty setting. It still counts as done, so the next splash goes to
        // MainActivity.
        assertEquals("", AppPreferences.getContentSettings(app, null));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), startedAfterSplash());
    }

    @Test
    public void guideOverlayPlaysItsAnimationThenItsButtonClosesIt() {
        GuideMainActivity guide = Robolectric.buildActivity(GuideMainActivity.class).setup().get();
        View button = guide.findViewById(R.id.guide_button);
        // Back and a tap on the overlay's root both leave the guide open.
        guide.onBackPressed();
        guide.findViewById(R.id.ll_guide_main).performClick();
        assertFalse(guide.isFinishing());
        // The first tap starts the anim_guide_main drawable. Taps are refused for three seconds:
        // one at 2900 ms leaves the guide open, and one at 3000 ms finishes it.
        button.performClick();
        assertEquals(R.drawable.anim_guide_main, shadowOf(((ImageView) guide.findViewById(R.id.guide_image)).getDrawable()).getCreatedFromResId());
        idle(2900);
        button.performClick();
        assertFalse("the animation runs three seconds", guide.isFinishing());
        idle(100);
        button.performClick();
        assertTrue(guide.isFinishing());
        // Finishing stores guide_shown in the app_preferences file.
        assertTrue(SharedPrefsUtils.getBoolean(app, "app_preferences", "guide_shown", false));
    }
}
