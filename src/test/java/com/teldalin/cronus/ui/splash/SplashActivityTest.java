/*
 * Drives SplashActivity under Robolectric against the AppRun test server. It covers the first-run
 * privacy dialog, the policy-version check on later runs, the cached advert with its countdown,
 * and when the jump to MainActivity happens. Each test gets a fresh AppRun, stopped afterwards,
 * and writes AppPrefs before launching. Started screens are read back from the application's
 * shadow queue, which nextStarted pops, so an asserted null means nothing was started since the
 * previous read.
 */
package com.teldalin.cronus.ui.splash;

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
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.main.MainActivity;
import com.teldalin.cronus.ui.news.WebActivity;
import com.teldalin.dream.network.ApiRequest;
import com.teldalin.dream.network.model.app.SplashInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.prefs2.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The application whose shadow records started activities and whose preferences AppPrefs reads
     * and writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * setup() takes the activity through create, start and resume before the controller is
     * returned, so the privacy dialog or advert is already in place.
     */
    private ActivityController<SplashActivity> launch() {
        return Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so two calls in a row give the next
     * started screen and then null; the null asserts below rely on this.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A layout without the id gives null here and the click throws, so a missing button fails the
     * test.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void firstRunAgreeingStoresConsentAndOpensTheMainScreenAfterTheWait() {
        launch();
        Dialog privacy = dialog();
        assertNotNull(privacy.findViewById(R.id.register_dialog_submit));
        // On a first run the subtitle stays hidden; it shows only when a newer policy is asked
        // again, as the later test checks.
        assertEquals(View.GONE, privacy.findViewById(R.id.privacy_subtitle).getVisibility());
        click(privacy, R.id.register_dialog_submit);
        assertTrue(AppPrefs.isRegisterPrivacy(app));
        // The jump lands between 1100 and 1200 ms after agreeing: nothing at 1100 ms, the main
        // screen after another 100 ms.
        idle(1100);
        assertNull(nextStarted());
        idle(100);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void firstRunDecliningAsksToConfirmAndDecliningAgainClosesTheApp() {
        SplashActivity splash = launch().get();
        Dialog privacy = dialog();
        click(privacy, R.id.register_dialog_cancel);
        Dialog confirm = dialog();
        assertNotNull(confirm.findViewById(R.id.agree_button));
        // agreeing in the confirmation goes back to the privacy dialog
        click(confirm, R.id.agree_button);
        assertFalse(confirm.isShowing());
        assertTrue(privacy.isShowing());
        // Declining again brings back the confirmation, whose cancel button closes the splash
        // without storing consent.
        click(privacy, R.id.register_dialog_cancel);
        click(dialog(), R.id.cancel_button);
        assertTrue(splash.isFinishing());
        assertFalse(AppPrefs.isRegisterPrivacy(app));
    }

    @Test
    public void thePolicyAndProtocolLinksOpenTheirPages() {
        launch();
        Dialog privacy = dialog();
        click(privacy, R.id.privacy_button1);
        Intent page = nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // Each link passes its page to WebActivity in the loadingUrl extra, built from the path by
        // ApiRequest.buildUrl.
        assertEquals(ApiRequest.buildUrl("/wuli/app/privacy/privacy.html"), page.getStringExtra("loadingUrl"));
        click(privacy, R.id.privacy_button2);
        assertEquals(ApiRequest.buildUrl("/wuli/app/protocol/protocol.html"), nextStarted().getStringExtra("loadingUrl"));
        assertTrue(privacy.isShowing());
    }

    @Test
    public void laterRunsCheckTheServersPrivacyVersion() throws Exception {
        // Consent is already stored, so only the version comparison decides whether the dialog
        // comes back.
        AppPrefs.setRegisterPrivacy(app, true);
        // a newer policy than the accepted one asks again
        AppPrefs.setPrivacyVersion(app, "1.0");
        run.server.state().setPrivacyVersion("1.1");
        launch();
        // The dialog depends on the server's answer, so the test polls for it instead of idling a
        // fixed time.
        await("the policy update is asked", () -> dialog() != null);
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.privacy_subtitle).getVisibility());
        click(dialog(), R.id.register_dialog_submit);
        // Agreeing replaces the accepted version with the server's.
        assertEquals("1.1", AppPrefs.getPrivacyVersion(app));
        idle(1200);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // with none accepted yet ("0"), the server's version is stored and the main screen opens
        AppPrefs.setPrivacyVersion(app, "0");
        launch();
        await("the version is stored", () -> "1.1".equals(AppPrefs.getPrivacyVersion(app)));
        assertNull(dialog());
        idle(1200);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // no answer from the server opens it too
        ApiRequest.lineHost = "localhost:1";
        launch();
        await("the main screen opens without the server", () -> {
            Intent next = nextStarted();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
    }

    /**
     * Formats now plus the offset as an advert time, in the JVM's default time zone. With
     * -3600_000 and 3600_000 the advert runs from an hour ago to an hour ahead, so it is current.
     */
    private static String time(long offsetMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    private SplashInfo advert(long startOffset, long endOffset) {
        SplashInfo info = new SplashInfo();
        info.imgUrl = ApiRequest.buildUrl("/img/splash.png");
        info.imgLink = "https://localhost/advert";
        // The countdown starts from this duration, which is why the skip button first reads "3".
        info.duration = 3;
        info.startTime = time(startOffset);
        info.endTime = time(endOffset);
        return info;
    }

    /**
     * Reads the private jumpRunnable by reflection. It turns non-null once the privacy answer has
     * scheduled the jump.
     */
    private static void awaitPrivacyCheck(SplashActivity splash) throws InterruptedException {
        // the answer of the privacy check schedules the jump; a tap before it would be overtaken
        await("the privacy check has scheduled the jump", () -> ReflectionHelpers.getField(splash, "jumpRunnable") != null);
    }

    @Test
    public void aSkipBeforeThePrivacyCheckWaitsForItAndAScreenLeftBeforeItStartsNothing() throws Exception {
        AppPrefs.setRegisterPrivacy(app, true);
        AppPrefs.setPrivacyVersion(app, "1.0");
        AppPrefs.setSplashInfo(app, advert(-3600_000, 3600_000));
        SplashActivity splash;
        // Inside this block the privacy check is still unanswered, so the early skip must start
        // nothing yet. It takes effect once the check has scheduled the jump.
        synchronized (run.server.state()) {
            splash = launch().get();
            splash.findViewById(R.id.splash_jump).performClick();
            idle(200);
            assertNull(nextStarted());
        }
        awaitPrivacyCheck(splash);
        idle(200);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Another 5 s starts no second main screen: the skip and the scheduled jump lead to a
        // single start.
        idle(5000);
        assertNull(nextStarted());

        synchronized (run.server.state()) {
            // The screen is destroyed while the check is held back. After the answer comes and the
            // server has been quiet for 200 ms, nothing may start for a screen that is gone.
            launch().pause().stop().destroy();
            await("the privacy check is under way", () -> !run.server.quietFor(0));
        }
        await("the privacy check is answered", () -> run.server.quietFor(200));
        idle(5000);
        assertNull(nextStarted());
    }

    @Test
    public void aCachedAdvertShowsWithACountdownAndSkipOrTapMoveOn() throws Exception {
        AppPrefs.setRegisterPrivacy(app, true);
        AppPrefs.setPrivacyVersion(app, "1.0");
        AppPrefs.setSplashInfo(app, advert(-3600_000, 3600_000));
        ActivityController<SplashActivity> controller = launch();
        SplashActivity splash = controller.get();
        ViewGroup container = splash.findViewById(R.id.advert_container);
        TextView jump = splash.findViewById(R.id.splash_jump);
        // The cached advert is in its period and has an image, so one view is added and the skip
        // button counts down from the duration.
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, jump.getVisibility());
        assertEquals("3", jump.getText().toString());
        idle(1000);
        assertEquals("2", jump.getText().toString());
        // The skip is tapped only after the jump is scheduled, so it is not overtaken by the
        // check's answer.
        awaitPrivacyCheck(splash);
        // skip jumps at once
        jump.performClick();
        idle(100);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // tapping the advert opens its link; the jump follows on return
        controller = launch();
        SplashActivity tapped = controller.get();
        awaitPrivacyCheck(tapped);
        tapped.findViewById(R.id.advert_container).performClick();
        Intent page = nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://localhost/advert", page.getStringExtra("loadingUrl"));
        // While the advert page is in front, even 5 s of idling starts nothing. pause().resume()
        // stands for coming back, after which the jump runs within 100 ms.
        idle(5000);
        assertNull(nextStarted());
        controller.pause().resume();
        idle(100);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // outside its period, or without an image, nothing shows
        AppPrefs.setSplashInfo(app, advert(3600_000, 7200_000));
        splash = launch().get();
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.advert_container)).getChildCount());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_jump).getVisibility());
        SplashInfo noImage = advert(-3600_000, 3600_000);
        // Within its period but with a null image, the advert still adds nothing.
        noImage.imgUrl = null;
        AppPrefs.setSplashInfo(app, noImage);
        splash = launch().get();
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.advert_container)).getChildCount());
    }
}
