/*
 * Splash screen that plays a short animation while account setup runs through AccountManager with
 * a StartupCallback. The first image is held for one second. When SplashLoader returns a stored
 * splash, its first image is shown underneath and the first image fades out over a further second.
 * openNextScreen opens the content guide when no content settings are stored, and the main screen
 * otherwise. onDestroy cancels any animator still running.
 */
package com.teldalin.cronus.ui.splash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.config.AppPreferences;
import com.teldalin.cronus.app.AccountManager;
import com.teldalin.cronus.app.AppBaseActivity;
import com.teldalin.cronus.analytics.EventLogger;
import com.teldalin.cronus.bean.splash.SplashInfo;
import com.teldalin.cronus.ui.center.ContentGuideActivity;
import com.teldalin.cronus.ui.main.MainActivity;

public class WelcomeActivity extends AppBaseActivity
{
	private ImageView firstImage = null;
	ImageView secondImage = null;
	boolean initialized = false;
	boolean animationDone = false;
	SplashInfo splashInfo = null;
	
	private AnimatorSet animatorSet = null;
	ObjectAnimator fadeAnimator = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		splashInfo = SplashLoader.loadSplashInfo(this);
		this.playSplashAnimation();
		AccountManager.instance.init(new StartupCallback(this));
		EventLogger.log(1001);
	}
	
	private void playSplashAnimation()
	{
		if(splashInfo != null) {
			secondImage = (ImageView)this.findViewById(R.id.splash_image2);
			// Only the first image of the splash is shown, loaded from its file path.
			secondImage.setImageDrawable(BitmapDrawable.createFromPath(splashInfo.images[0].path));
			secondImage.setVisibility(View.VISIBLE);
		}
		firstImage = (ImageView) this.findViewById(R.id.splash_image1);
		// Animating alpha from 1 to 1 changes nothing and just holds the image fully shown for
		// 1000 ms.
		ObjectAnimator firstFadeIn = ObjectAnimator.ofFloat(firstImage, View.ALPHA, 1f, 1f);
		firstFadeIn.setDuration(1000);
		animatorSet = new AnimatorSet();
		if(splashInfo != null) {
			ObjectAnimator firstFadeOut = ObjectAnimator.ofFloat(firstImage, View.ALPHA, 1f, 0f);
			firstFadeOut.setDuration(1000);
			animatorSet.playSequentially(firstFadeIn, firstFadeOut);
		} else {
			animatorSet.playSequentially(firstFadeIn);
		}
		AnimationListener listener = new AnimationListener(this);
		animatorSet.addListener(listener);
		animatorSet.start();
	}
	
	final void openNextScreen() {
		Intent intent = null;
		// Stored content settings that are null mean the guide hasn't been completed, so the guide
		// opens first.
		if(AppPreferences.getContentSettings(this, null) == null) {
			intent = new Intent(getApplicationContext(), ContentGuideActivity.class);
		} else {
			intent = new Intent(getApplicationContext(), MainActivity.class);
		}
		startActivity(intent);
		overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_right, com.teldalin.dream.utils.R.anim.slide_out_left);
		// Finishing the splash means Back from the next screen doesn't return to it.
		WelcomeActivity.this.finish();
	}
	
	@Override
	protected void onDestroy()
	{
		// Cancelling keeps the animators and their listener from running after the activity is
		// gone.
		if(animatorSet != null) animatorSet.cancel();
		if(fadeAnimator != null) fadeAnimator.cancel();
		super.onDestroy();
	}
}
