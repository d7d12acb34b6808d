/*
 * Base activity that reports each subclass's visible period to EventLogger, starting page tracking
 * on resume and ending it on pause.
 */
package com.teldalin.cronus.app;

import android.app.Activity;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;
import com.teldalin.cronus.analytics.EventLogger;

/**
 * Activity基类  统计Activity页面及Activity生命周期
 */

public class AppBaseActivity extends Activity {

    public AppBaseActivity() {
        // 引用Nuwa的Hack类，使本类可被热修复补丁替换
        Class<Hack> c = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // getClass() gives the runtime subclass, so each screen is logged under its own simple
        // name without overriding these methods.
        EventLogger.pageStart(getClass().getSimpleName());
        EventLogger.resumeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same name as onResume so that the end event matches its start.
        EventLogger.pageEnd(getClass().getSimpleName());
        EventLogger.pauseActivity(this);
    }
}
