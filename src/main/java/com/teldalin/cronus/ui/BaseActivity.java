/*
 * Reports each screen's lifecycle to StatsAgent, naming the page by the runtime class's simple
 * name so that subclasses are recorded under their own names. The started flag is true only
 * between onStart and onStop.
 */
package com.teldalin.cronus.ui;

import android.app.Activity;

import com.teldalin.athena.stats.StatsAgent;
import com.dodola.rocoo.Hack;

public class BaseActivity extends Activity {
    protected boolean started;

    public BaseActivity() {
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    protected void onPause() {
        StatsAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatsAgent.onPageStart(getClass().getSimpleName());
        started = true;
    }

    @Override
    protected void onStop() {
        started = false;
        StatsAgent.onPageEnd(getClass().getSimpleName());
        super.onStop();
    }

    public boolean isStarted() {
        return started;
    }

}
