/*
 * Configures one scene screen on top of SceneBaseActivity. The overridden getters return this
 * scene's background image, theme color, share image and share title. After the base class
 * finishes loading, the game items come from the LAZY section of the static data held by
 * OlympicScoreStore. The lifecycle overrides report post-create, post-resume, start and stop to
 * the NBS agent classes, and only then delegate to the superclass.
 */
package com.teldalin.cronus.ui.scene;

import android.os.Bundle;

import com.teldalin.athena.bean.scene.StaticData;
import com.teldalin.cronus.R;
import com.teldalin.cronus.store.OlympicScoreStore;
import com.dodola.rocoo.Hack;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SceneTouLanActivity extends SceneBaseActivity implements TraceFieldInterface {
    public SceneTouLanActivity() {
        // Rocoo hotfix class reference
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    protected int getBackgroundRes() {
        return R.mipmap.scene_toulan;
    }

    @Override
    protected int getThemeColor() {
        return getResources().getColor(R.color.scene_toulan);
    }

    @Override
    protected int getShareImageRes() {
        return R.mipmap.scene_toulan_share;
    }

    @Override
    protected String getShareTitle() {
        return getString(R.string.scene_share_title_toulan);
    }

    @Override
    protected void onDataLoaded(boolean isFirstLoad) {
        // The base class handles the load first, and this scene's items are added after it.
        super.onDataLoaded(isFirstLoad);
        // Each level of the static data is null-checked. If the store has no data yet, or the data
        // lacks SCENE or LAZY, no game items are added on this load; isFirstLoad is only passed
        // up.
        StaticData staticData = OlympicScoreStore.getStaticData(this);
        if (staticData != null && staticData.SCENE != null && staticData.SCENE.LAZY != null) {
            addGameItems(staticData.SCENE.LAZY.GAME);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The agent is notified before super, so the recorded event comes ahead of the framework's
        // own post-create work.
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getSimpleName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getSimpleName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        // The start is reported before super.onStart, matching the order used for stop below.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getSimpleName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getSimpleName());
        super.onStop();
    }
}
