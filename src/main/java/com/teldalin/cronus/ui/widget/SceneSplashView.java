/*
 * A splash view inflated from scene_splash with three states. showLoading disables the tip, sets
 * "Waiting", shows the progress bar and hides the arrow. showLoadFailed hides the bar and enables
 * the tip with a tap-to-refresh message; tapping it returns to loading and calls the
 * ReloadListener. animateToArrow runs three animations in a chain: the bar and tip fade out, then
 * the tip and arrow fade in, then the arrow bobs endlessly.
 */
package com.teldalin.cronus.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalin.cronus.R;

/**
 * 启动界面的view，包含Logo，提示文字，Loading进度条和箭头
 */
public class SceneSplashView extends RelativeLayout {
	private ImageView logoView;
	ProgressBar loadingBar;
	ImageView arrowView;
	TextView tipView;

	/**
	 * Both interpolators are created once in initView and reused by each startArrowAnimation call.
	 */
	private AnticipateInterpolator anticipateInterpolator;
	private LinearInterpolator linearInterpolator;
	/**
	 * Stays null until setOnReLoadingClickListener is called; the click handler checks for null.
	 */
	ReloadListener reloadListener;

	public SceneSplashView(Context context) {
		this(context, null);
	}

	public SceneSplashView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SceneSplashView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}

	private void initView(Context context, AttributeSet attrs, int defStyle) {

		// 设置最小高度
		int minHeight = (int) getResources().getDimension(R.dimen.y1920);
		// The y1920 dimension, truncated to an int, sets the minimum height.
		setMinimumHeight(minHeight);

		// Inflating with this view as the root attaches the layout's children here, so the
		// findViewById lookups below must follow it.
		LayoutInflater.from(context).inflate(R.layout.scene_splash, this);
		logoView = (ImageView) findViewById(R.id.iv_icon);
		tipView = (TextView) findViewById(R.id.tv_tip);
		loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
		arrowView = (ImageView) findViewById(R.id.arrow_down);
		anticipateInterpolator = new AnticipateInterpolator();
		linearInterpolator = new LinearInterpolator();

		// The view starts in the loading state.
		showLoading();

		// Taps reach onClick only while tipView is enabled, and of the methods here only
		// showLoadFailed enables it.
		tipView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The UI is switched back to loading before the listener runs, so the reload
				// starts from that state.
				showLoading();
				if (reloadListener != null) {
					reloadListener.onReload();
				}
			}
		});
	}

	public void setLogo(int resourceId) {
		logoView.setImageResource(resourceId);
	}

	public void showLoading() {
		tipView.setEnabled(false);
		tipView.setText("Waiting");
		loadingBar.setVisibility(View.VISIBLE);
		arrowView.setVisibility(View.GONE);
	}

	public void animateToArrow() {
		// Disabling the tip keeps taps inert during and after the transition.
		tipView.setEnabled(false);
		// showLoading hid the arrow; it fades in from here.
		arrowView.setAlpha(0);
		arrowView.setVisibility(View.VISIBLE);
		startArrowAnimation();
	}

	/**
	 * Replaces any previous listener; passing null stops reload callbacks.
	 */
	public void setOnReLoadingClickListener(ReloadListener reloadListener) {
		this.reloadListener = reloadListener;
	}

	public interface ReloadListener {
		void onReload();

	}

	/**
	 * Only the bar and the tip change here, so the arrow keeps whatever visibility it had.
	 */
	public void showLoadFailed() {
		tipView.setText("加载失败，点击刷新");
		loadingBar.setVisibility(GONE);
		tipView.setEnabled(true);
	}

	private void startArrowAnimation() {
		// Loading消失动画
		ObjectAnimator loadingExitAnimator = ObjectAnimator.ofFloat(loadingBar, "alpha", 1, 0);
		ObjectAnimator tipExitAnimator = ObjectAnimator.ofFloat(tipView, "alpha", 1, 0);
		AnimatorSet loadingExitSet = new AnimatorSet();
		loadingExitSet.play(loadingExitAnimator).with(tipExitAnimator);
		// The fade-out and the fade-in each last 300 ms, so the arrow is fully shown about 600 ms
		// after the call.
		loadingExitSet.setDuration(300);
		loadingExitSet.setInterpolator(linearInterpolator);
		loadingExitSet.start();

		// 箭头出现动画
		ObjectAnimator tipInAnimator = ObjectAnimator.ofFloat(tipView, "alpha", 0, 1);
		ObjectAnimator arrowInAnimator = ObjectAnimator.ofFloat(arrowView, "alpha", 0, 1);
		// The set is final so the fade-out's end listener can start it; nothing starts it before
		// then.
		final AnimatorSet arrowInSet = new AnimatorSet();
		arrowInSet.play(tipInAnimator).with(arrowInAnimator);
		arrowInSet.setDuration(300);
		arrowInSet.setInterpolator(linearInterpolator);

		// 上下跳动动画
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.5f, 1f);
		PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, 20f);
		final ObjectAnimator peekUpAndDown = ObjectAnimator.ofPropertyValuesHolder(arrowView, alpha, translationY);
		peekUpAndDown.setInterpolator(anticipateInterpolator);
		peekUpAndDown.setDuration(600);
		// With infinite repeats the bob runs until cancelled, and nothing in this class cancels
		// it.
		peekUpAndDown.setRepeatCount(ValueAnimator.INFINITE);
		peekUpAndDown.setRepeatMode(ValueAnimator.REVERSE);

		// The end of the fade-out starts the fade-in, and the fade-in's end starts the bob, so the
		// three phases run one after another.
		loadingExitSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				arrowInSet.start();
			}
		});
		arrowInSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				peekUpAndDown.start();
			}
		});
	}
}
