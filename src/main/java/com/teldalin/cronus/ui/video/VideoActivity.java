/*
 * Video playback screen that puts a top-bar layout into a stub and hands the whole content view to
 * VideoController. The controller follows the lifecycle: it pauses in onPause, resumes in
 * onResume, and is released in finish and again in onDestroy. The back button in the top bar uses
 * BackClickListener.
 */
package com.teldalin.cronus.ui.video;

import android.os.Bundle;
import android.view.ViewStub;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AppBaseActivity;

public class VideoActivity extends AppBaseActivity
{
	private VideoController controller;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player_view);
		ViewStub stub = (ViewStub) findViewById(R.id.video_top_bar);
		// The layout must be set before inflate, which replaces the stub with that layout.
		stub.setLayoutResource(R.layout.video_top_bar_view2);
		stub.inflate();
		controller = new VideoController(this, findViewById(android.R.id.content));
		findViewById(R.id.title_bar_back).setOnClickListener(new BackClickListener(this));
	}
	
	@Override
	public void onPause()
	{
		// Playback pauses before the base class handles the pause.
		controller.pause();
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		controller.resume();
	}
	
	@Override
	public void finish()
	{
		controller.release();
		super.finish();
		// The transition override comes after finish so it applies to this exit.
		overridePendingTransition(0, R.anim.scene_entry_popin);
	}

	@Override
	protected void onDestroy()
	{
		// A destroy without finish(), as on rotation, releases it here; a second release does nothing.
		controller.release();
		super.onDestroy();
	}
}
