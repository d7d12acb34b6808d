/*
 * Static helpers that prepare the process for comment screens and switch the signed-in user,
 * shared by the comment tests. init must run before any screen is built, and user or guest must
 * run before the code under test reads the current user.
 */
package com.teldalin.cronus.ui.comment;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.teldalin.cronus.app.UserManager;
import com.teldalin.dream.network.model.user.UserInfo;
import com.teldalin.dream.utils.network.NetworkMonitor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.activity.ActivityStack;

/**
 * What the app's start-up does before a comment screen shows (app context, network monitor,
 * Fresco without native code), and the three kinds of user the comment gate tells apart.
 */
final class CommentTestSupport {

    private CommentTestSupport() {
    }

    /**
     * Sets the app context and network monitor on every call but initialises Fresco only once,
     * because its state is static and outlives a single test. Native code is disabled and a Java
     * transcoder with buffer memory is used, so image loading runs on the JVM.
     */
    static Application init() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityStack.appContext = app;
        NetworkMonitor.init(app);
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app, ImagePipelineConfig.newBuilder(app)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                    .experiment().setNativeCodeDisabled(true)
                    .build(), null, false);
        }
        return app;
    }

    static void guest() {
        UserManager.resetGuest();
    }

    /**
     * Signs in a mobile-type user with the fixed id "u100"; passing null for mobile gives the user
     * whom the comment gate asks to bind a phone.
     */
    static void user(String mobile) {
        UserInfo info = new UserInfo();
        info.userType = UserInfo.UserType.MOBILE;
        info.uId = "u100";
        info.nickName = "读者";
        info.mobile = mobile;
        UserManager.login(info);
    }

    /**
     * Runs the tasks queued on the main looper, such as fragment commits and work posted by
     * clicks.
     */
    static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
