/*
 * Fills in the scene base with this scene's color, logo, share image and share title. After each
 * page, it adds game rows from the BED section of the static data. On the first load it also
 * appends a video heading and one row per video. The NBS trace methods report each lifecycle step
 * to the agent by class name and then run the normal callback.
 */
package com.teldalin.cronus.ui.scene;

import android.os.Bundle;

import com.teldalin.cronus.bean.news.LayoutInfo;
import com.teldalin.cronus.bean.news.NewsSummaryInfo;
import com.teldalin.athena.bean.scene.StaticData;
import com.teldalin.cronus.R;
import com.teldalin.cronus.store.OlympicScoreStore;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class SceneShangChuangActivity extends SceneBaseActivity implements TraceFieldInterface {
	@Override
	protected int getBackgroundRes() {
		return R.mipmap.scene_shangchuang;
	}

	@Override
	protected int getThemeColor() {
		return getResources().getColor(R.color.scene_shangchuang);
	}

	@Override
	protected int getShareImageRes() {
		return R.mipmap.scene_shangchuang_share;
	}

	@Override
	protected String getShareTitle() {
		return getString(R.string.scene_share_title_shangchuang);
	}


	@Override
	protected void onDataLoaded(boolean isFirstLoad) {
		// super first marks read rows and places the header, so the game and video rows added here
		// are never matched against read ids.
		super.onDataLoaded(isFirstLoad);
		StaticData staticData = OlympicScoreStore.getStaticData(this);
		if (staticData != null && staticData.SCENE != null) {
			if (staticData.SCENE.BED != null) {
				addGameItems(staticData.SCENE.BED.GAME);
			}
			// Videos are added only on the first load, after the page's rows and after any game
			// rows inserted just above, so they follow the first page's content.
			if (isFirstLoad && staticData.SCENE.BED != null && staticData.SCENE.BED.VIDEO != null) {
				// The heading row is added only when there is at least one video, so an empty
				// array adds nothing.
				if (staticData.SCENE.BED.VIDEO.length > 0) {
					LayoutInfo layoutInfo = new LayoutInfo();
					layoutInfo.layoutType = LayoutInfo.LayoutType.VIDEO_GROUP;
					adapter.addItem(layoutInfo);
				}
				for (StaticData.VIDEO videoInfo : staticData.SCENE.BED.VIDEO) {
					LayoutInfo layoutInfo = new LayoutInfo();
					layoutInfo.layoutType = LayoutInfo.LayoutType.SCENE_VIDEO;
					layoutInfo.newsSummaryInfoList = new ArrayList<NewsSummaryInfo>();
					NewsSummaryInfo info = new NewsSummaryInfo();
					info.newsType = NewsSummaryInfo.NewsType.SCENE_VIDEO;
					// Each video's title gets a "视频:" prefix, and its link is kept in summary.
					info.title = "视频:" + videoInfo.title;
					info.summary = videoInfo.link;
					layoutInfo.newsSummaryInfoList.add(info);
					adapter.addItem(layoutInfo);
				}
			}

		}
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
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getSimpleName());
		// After reporting the stop, super still records the visible time and read time in the base
		// class.
		super.onStop();
	}
	/** NBS Trace Agent End **/
}
