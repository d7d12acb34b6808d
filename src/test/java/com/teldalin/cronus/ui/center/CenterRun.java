/*
 * Test support for the user-centre tests. Creating a CenterRun initializes the app and leaves a
 * guest signed in, so each test starts from the same state and must stop the run afterwards.
 * openTab and tab share the fragment tag, so tab finds the fragment that openTab added. The view
 * helpers act directly on views and call their listeners synchronously. loginAs returns only after
 * the server's user is current.
 */
package com.teldalin.cronus.ui.center;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.app.AppInitializer;
import com.teldalin.cronus.app.UserManager;
import com.teldalin.dream.network.NetworkApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test support for the user centre: the stand-in server with the app started past its privacy
 * consent and a guest user, the user tab in a host activity, and a login through the server.
 */
class CenterRun extends AppRun {

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Must be created before any screen is built, because the screens read the initialized app and
     * the guest user.
     */
    CenterRun() throws Exception {
        AppInitializer.init(app);
        UserManager.resetGuest();
    }

    /**
     * The user tab as MainActivity adds it; pause and resume the host to show the tab again.
     */
    static ActivityController<FragmentActivity> openTab() {
        // Adds the fragment with commitNow, so its view exists as soon as this returns.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CenterFragment(), "fragment:center").commitNow();
        return host;
    }

    static View tab(ActivityController<FragmentActivity> host, int id) {
        // Looks the fragment up by the tag openTab used; any other tag would give no fragment.
        return host.get().getSupportFragmentManager().findFragmentByTag("fragment:center").getView().findViewById(id);
    }

    /**
     * Sets the text directly with no key events, so any watcher on the field sees one change.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Logs a seeded user in with the server's answer, as the login screen does.
     */
    static void loginAs(String mobile) throws InterruptedException {
        // Every seeded number is given the same password. The callback reads result.data, so it
        // assumes the login succeeds.
        NetworkApi.login(mobile, "abc123", (result, error) -> UserManager.login(result.data));
        // Waits until the current user's mobile matches, because the login completes
        // asynchronously.
        await("logged in", () -> mobile.equals(UserManager.getUser().mobile));
    }
}
