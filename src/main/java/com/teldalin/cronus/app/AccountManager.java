/*
 * Loads the saved user for the session and reports completion through Callback on the main thread.
 */
package com.teldalin.cronus.app;

import android.os.Handler;
import android.os.Looper;

import com.teldalin.cronus.config.AppSession;

/**
 * The older start's account step: it takes up the user that UserManager kept from the last run (a
 * guest when there is none) for the session and then tells the caller, on the main thread.
 */
public class AccountManager {

    public interface Callback {
        void onInitialized();
    }

    /**
     * A single shared instance; init keeps no state of its own.
     */
    public static final AccountManager instance = new AccountManager();

    public void init(final Callback callback) {
        // Reading the user sets AppSession.userId, as on every change of user
        UserManager.isGuest();
        // Posting means the callback always runs later on the main thread, even when init is
        // already called there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onInitialized();
            }
        });
    }

    /**
     * Same as UserManager.isGuest, which is looser than UserManager.isLoggedIn because that check
     * also needs a mobile number.
     */
    public static boolean isNotLoggedIn() {
        return UserManager.isGuest();
    }
}
