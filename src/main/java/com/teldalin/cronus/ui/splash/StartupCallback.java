/*
 * Marks account start-up as done on WelcomeActivity and opens the next screen if the splash
 * animation has already ended.
 */
package com.teldalin.cronus.ui.splash;

import com.teldalin.cronus.app.AccountManager;

/**
 * The account start-up is done: the next screen opens once the splash animation has ended too.
 */
class StartupCallback implements AccountManager.Callback {

    private final WelcomeActivity activity;

    StartupCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitialized() {
        activity.initialized = true;
        // Same check as AnimationListener, with the two flags swapped.
        if (activity.animationDone && !activity.isFinishing()) {
            activity.openNextScreen();
        }
    }
}
