/*
 * Publishes the application context to ActivityStack and AppSession before other code reads them.
 * It also registers lifecycle callbacks that keep ActivityStack's counts and current activity up
 * to date for every activity in the process.
 */
package com.teldalin.cronus.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.teldalin.cronus.config.AppSession;
import com.teldalin.cronus.ui.main.MainActivity;

import app.activity.ActivityStack;
import app.activity.AppConstants;
import app.image.DraweeUtils;

/**
 * <pre>
 *     desc   : 应用入口。同意隐私政策之前也要用到的部分在这里初始化，其余在AppInitializer
 * </pre>
 */
public class CronusApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // UserManager, ReadRecordManager and ChannelStore read these contexts, so they must be set
        // before anything calls those classes.
        ActivityStack.appContext = this;
        AppSession.appContext = this;
        AppConstants.mainActivityClass = MainActivity.class;
        // 开屏广告在同意隐私政策之前就会显示
        DraweeUtils.initFresco(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // activityCount是栈中Activity的个数，startMainActivity据此判断是否只剩一个页面
                ActivityStack.activityCount++;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // startedCount rises on start and falls on stop, so it is above zero while some
                // activity is started.
                ActivityStack.startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The current activity is updated on each resume and is not cleared on pause.
                ActivityStack.setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                ActivityStack.startedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityStack.activityCount--;
            }
        });
    }
}
