/*
 * Starts the app from its splash activity into MainActivity under Robolectric and checks the main
 * screen. It covers the three bottom tabs and the fragment each one shows, exiting with the back
 * key, young mode, the server's grey mode, the forced update prompt and the cached splash advert.
 * Each test sets run.server's state or the prefs first, then calls start. The optional condition
 * given to start is polled after MainActivity's intent is recorded and before the activity is
 * built, so work done while starting is finished by then. controller is kept so a test can send a
 * new intent to the running activity.
 */
package com.teldalin.cronus.ui.main;

import static com.teldalin.cronus.AppRun.await;
import static com.teldalin.cronus.AppRun.dialog;
import static com.teldalin.cronus.AppRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.center.CenterFragment;
import com.teldalin.cronus.ui.news.HomeTabFragment;
import com.teldalin.cronus.ui.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.prefs2.AppPrefs;
import stub.server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppRun run;
    /**
     * Kept alongside main so newIntent can reach the activity that is already running.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // a later run: consent given
        AppPrefs.setRegisterPrivacy(app, true);
        AppPrefs.setPrivacyVersion(app, "1.0");
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * From the launcher to the main screen, as a tap on the app's icon goes.
     */
    private void start() throws Exception {
        start(() -> true);
    }

    /**
     * @param ready what the starting app has fetched before the main screen opens
     */
    private void start(BooleanSupplier ready) throws Exception {
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        await("the main screen is started", () -> shadowOf(app).peekNextStartedActivity() != null);
        // Polled before MainActivity is built, so whatever it reads while being created is already
        // stored.
        await("fetched while starting", ready);
        controller = AppRun.next(MainActivity.class);
        main = controller.get();
    }

    private View tab(int index) {
        // Children of features_layout are the bottom tabs, index 0 news, 1 video and 2 the user
        // page; the first child of each tab carries its selected state.
        return ((ViewGroup) main.findViewById(R.id.features_layout)).getChildAt(index);
    }

    private boolean tabSelected(int index) {
        return ((ViewGroup) tab(index)).getChildAt(0).isSelected();
    }

    private Fragment fragment(String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Depth-first search for a visible TextView with exactly this text; a hidden view ends the
     * search for its whole subtree, so text under a hidden parent never counts.
     */
    private static boolean showsText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private View content() {
        return main.findViewById(R.id.fragments);
    }

    @Test
    public void theNewsTabShowsItsChannelsAndTheirNews() throws Exception {
        start();
        assertTrue(fragment("fragment:news").isVisible());
        assertTrue(tabSelected(0));
        assertTrue(showsText(content(), "精选"));
        assertTrue(showsText(content(), "要闻"));
        await("news from the server", () -> main.findViewById(R.id.feed_item_title) != null);
    }

    @Test
    public void theVideoAndUserTabsSwitchAndReselectingRefreshes() throws Exception {
        start();
        await("the feed has loaded", () -> main.findViewById(R.id.feed_item_title) != null);
        // the note of the first refresh has folded away
        idle(3000);
        View note = main.findViewById(R.id.tv_refresh_note);
        // After 3 s the note's height is 0; reselecting the news tab refreshes the feed, which
        // opens the note again to a positive height.
        assertEquals(0, note.getLayoutParams().height);
        tab(0).performClick();
        await("reselecting the news tab refreshes it", () -> note.getLayoutParams().height > 0);

        // Switching to video must hide the news fragment and move the selected state from tab 0 to
        // tab 1.
        tab(1).performClick();
        idle(100);
        assertTrue(fragment("fragment:video").isVisible());
        assertFalse(fragment("fragment:news").isVisible());
        assertTrue(tabSelected(1));
        assertFalse(tabSelected(0));
        assertTrue(showsText(content(), "美食"));

        tab(2).performClick();
        idle(100);
        // The user tab's fragment must be a CenterFragment and replace video as the visible one.
        assertTrue(fragment("fragment:center") instanceof CenterFragment);
        assertTrue(fragment("fragment:center").isVisible());
        assertFalse(fragment("fragment:video").isVisible());
    }

    /**
     * A press of the back key: the release reaches the activity when it kept the press.
     */
    private void pressBack() {
        // onKeyUp is sent only when onKeyDown returned true; FLAG_TRACKING marks the release as
        // the end of a press that was followed.
        if (main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
            main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0,
                    KeyEvent.FLAG_TRACKING));
        }
        idle(10);
    }

    @Test
    public void backOnceShowsTheHintAndTwiceWithinTwoSecondsExits() throws Exception {
        start();
        pressBack();
        // The first press only shows the hint toast and leaves the activity running.
        assertEquals(app.getString(R.string.click_back_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // the app measures the wall clock
        Thread.sleep(2100);
        // After 2.1 s this press counts as a first press again, and the press right after it, well
        // within 2 s, finishes the activity.
        pressBack();
        assertFalse("more than 2 s later it only hints again", main.isFinishing());
        pressBack();
        assertTrue(main.isFinishing());
    }

    @Test
    public void youngModeHidesTheVideoTabAndUsesTheYoungPage() throws Exception {
        // no choice made yet: the prompt asks
        start();
        assertNotNull(dialog());
        // Choosing young mode stores the choice, closes the prompt, hides the video tab and
        // switches the news page to the young channels.
        dialog().findViewById(R.id.button_enter_young).performClick();
        idle(100);
        assertNull(dialog());
        assertTrue(AppPrefs.isYoungMode(app));
        assertEquals(View.GONE, main.findViewById(R.id.tab_video).getVisibility());
        assertTrue(showsText(content(), "科普"));
        assertFalse(showsText(content(), "要闻"));

        // the stored choice holds on the next start, without asking
        start();
        assertNull(dialog());
        assertEquals(View.GONE, main.findViewById(R.id.tab_video).getVisibility());
        assertEquals(1610612753, ((HomeTabFragment) fragment("fragment:news")).getArguments().getInt("pageId"));
    }

    @Test
    public void theServersGreyModeSwitchGreysTheScreen() throws Exception {
        // Grey mode is switched on in run.server's state before starting, and start waits until it
        // has been stored as the black-mode pref.
        run.server.state().setGreyMode(true);
        start(() -> AppPrefs.isBlackModeEnabled(app));
        // The activity's theme must resolve color_page_indicator to the same value as a new theme
        // with App_Theme_Black applied, which shows the activity took that style.
        TypedValue indicator = new TypedValue();
        main.getTheme().resolveAttribute(R.attr.color_page_indicator, indicator, true);
        TypedValue grey = new TypedValue();
        android.content.res.Resources.Theme black = app.getResources().newTheme();
        black.applyStyle(R.style.App_Theme_Black, true);
        black.resolveAttribute(R.attr.color_page_indicator, grey, true);
        assertEquals(grey.data, indicator.data);
        assertNotNull(((ImageView) main.findViewById(R.id.tab_main_icon)).getColorFilter());
    }

    @Test
    public void aNewerVersionPromptsAnUpdateAndAForcedOneExitsWhenRefused() throws Exception {
        // The state's version object is changed in place, so the fetch made while starting sees
        // 7.3.0 with force set to 1.
        ServerState.Version latest = run.server.state().latestVersion();
        latest.number = "7.3.0";
        latest.info = "新版本更新说明";
        latest.force = 1;
        // the update info is fetched while starting and read when the main screen opens
        start(() -> new File(app.getFilesDir(), "/yueke/config/updateInfo.json").length() > 0);
        assertNotNull(dialog());
        assertEquals("新版本更新说明", ((TextView) dialog().findViewById(R.id.update_info)).getText().toString());
        // Refusing a forced update starts an intent with exitAppTag true; delivering it through
        // controller.newIntent must make MainActivity finish.
        dialog().findViewById(R.id.update_next).performClick();
        idle(10);
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertTrue(exit.getBooleanExtra("exitAppTag", false));
        controller.newIntent(exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theSplashAdvertIsFetchedAndCachedForTheNextStart() throws Exception {
        // No advert is cached before the first start, so an imgUrl seen later must come from this
        // run.
        assertNull(AppPrefs.getSplashInfo(app).imgUrl);
        start();
        await("the advert is cached", () -> AppPrefs.getSplashInfo(app).imgUrl != null);
        // The cached advert must keep its duration of 3.
        assertEquals(3, AppPrefs.getSplashInfo(app).duration);
    }
}
