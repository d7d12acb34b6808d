/*
 * Fills in the scene base with this scene's color, logo, share image and share title. After each
 * loaded page, it adds game rows from the PIT section of the static data when OlympicScoreStore
 * has it. The NBS trace methods report each lifecycle step to the agent by class name and then run
 * the normal callback.
 */
package com.teldalin.cronus.ui.scene;

import android.os.Bundle;

import com.teldalin.athena.bean.scene.StaticData;
import com.teldalin.cronus.R;
import com.teldalin.cronus.store.OlympicScoreStore;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SceneDunKengActivity extends SceneBaseActivity implements TraceFieldInterface {

	@Override
	protected void onResume() {
		// Only calls super; the adapter refresh and resume time come from the base class.
		super.onResume();
	}

	@Override
	protected void onDataLoaded(boolean isFirstLoad) {
		// super first marks read rows and places the header; game rows go in afterwards.
		super.onDataLoaded(isFirstLoad);
		StaticData staticData = OlympicScoreStore.getStaticData(this);
		if (staticData != null && staticData.SCENE != null &&
				staticData.SCENE.PIT != null) {
			addGameItems(staticData.SCENE.PIT.GAME);
		}
	}

	@Override
	protected int getBackgroundRes() {
		return R.mipmap.scene_dunkeng;
	}

	@Override
	protected int getThemeColor() {
		return getResources().getColor(R.color.scene_dunkeng);
	}

	@Override
	protected int getShareImageRes() {
		return R.mipmap.scene_dunkeng_share;
	}

	@Override
	protected String getShareTitle() {
		return getString(R.string.scene_share_title_dunkeng);
	}


	/** NBS Trace Agent Start **/
	@Override
	public void onPostCreate(Bundle savedInstanceState){
		NBSEventTraceEngine.onPostCreateEvent(this.getClass().getSimpleName());
		super.onPostCreate(savedInstanceState);
	}
	@Override
	public void onPostResume(){
		NBSEventTraceEngine.onPostResumeEvent(this.getClass().getSimpleName());
		super.onPostResume();
	}
	@Override
	public void onStart(){
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getSimpleName());
		super.onStart();
	}
	@Override
	public void onStop(){
		// After reporting the stop, super still records the visible time and read time in the base
		// class.
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getSimpleName());
		super.onStop();
	}
	/** NBS Trace Agent End **/
}
