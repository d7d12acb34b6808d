/*
 * Runs a guide screen. Tapping the button swaps its image, starts a frame animation and schedules
 * a delayed follow-up. Finishing records that the guide was shown.
 */
package com.teldalin.cronus.ui.guide;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.config.AppPreferences;

public class GuideMainActivity extends com.teldalin.cronus.app.AppBaseActivity
{
	private ImageView guideButton;
	private ImageView guideImage;
	/**
	 * Only onBackPressed reads this; nothing in this class changes it from 0, so back stays
	 * ignored until other code sets it to 1.
	 */
	int step = 0;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide_main);
		findViewById(R.id.ll_guide_main).setOnClickListener(new GuideRootClickListener(this));
		guideImage = (ImageView)findViewById(R.id.guide_image);
		guideButton = (ImageView)findViewById(R.id.guide_button);
		guideButton.setOnClickListener(new GuideButtonClickListener(this));
	}

	public void showGuideAnimation()
	{
		guideButton.setImageResource(R.mipmap.guide_main_button2);
		guideImage.setImageResource(R.drawable.anim_guide_main);
		((AnimationDrawable)guideImage.getDrawable()).start();
		// The follow-up is posted to the image view and runs 3000 ms after the animation starts.
		guideImage.postDelayed(new GuideDelayRunnable(this), 3000L);
	}

	public void onBackPressed()
	{
		if (step == 1)
			super.onBackPressed();
	}

	public void finish()
	{
		// The flag is set before super.finish, so every exit through finish counts as the guide
		// having been seen.
		AppPreferences.setGuideShown(this, true);
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
