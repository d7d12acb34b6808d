package com.teldalin.cronus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.dream.network.ApiRequest;
import com.teldalin.dream.social.SocialSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import stub.server.StubServer;

/**
 * Test support: runs the app against the stand-in backend, started in-process on free ports, and
 * starts the activities that the app starts, as the host would.
 */
public class AppRun {

    public final StubServer server;

    public AppRun() throws Exception {
        server = StubServer.start(0, 0);
        ApiRequest.lineHost = "localhost:" + server.httpsPort();
        ApiRequest.lineHttpHost = "localhost:" + server.httpPort();
        ApiRequest.stageHost = "localhost:" + server.httpPort();
        SocialSdk.wxApiHost = SocialSdk.weiboApiHost = "localhost:" + server.httpsPort();
    }

    /**
     * Stops the stand-in once the app has had the answers to its requests under way, those still
     * connecting included (5 s at most),
     * so that none reaches the main looper after this test: the next test would run it while it
     * starts, on views whose app is gone.
     */
    public void stop() {
        long end = System.currentTimeMillis() + 5000;
        try {
            do {
                idle(10);
                Thread.sleep(10);
            } while ((!server.quietFor(200) || callsUnderWay() > 0) && System.currentTimeMillis() < end);
            idle(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server.stop();
    }

    private static int callsUnderWay() {
        OkHttpClient api = ReflectionHelpers.getStaticField(ApiRequest.class, "client");
        OkHttpClient older = ReflectionHelpers.getStaticField(RemoteCall.class, "CLIENT");
        return api.dispatcher().runningCallsCount() + older.dispatcher().runningCallsCount();
    }

    /**
     * Lets the app's time pass on the main looper.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper, giving the network real time, until the condition holds (10 s at most).
     */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        boolean done;
        while (!(done = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            idle(10);
            Thread.sleep(10);
        }
        assertTrue(what, done);
    }

    /**
     * The dialog on screen, if any.
     */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Starts the activity that the app started last, which must be of that type.
     */
    public static <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }
}
