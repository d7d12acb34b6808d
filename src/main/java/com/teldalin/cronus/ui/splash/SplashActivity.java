/*
 * The launch screen optionally shows a cached advert with a countdown, runs the privacy-consent
 * check, and then moves to MainActivity. The advert is set up first and sets displayDuration. The
 * privacy check then initializes the app, either directly or after the user accepts a dialog, and
 * calls goToMain, which schedules the jump after displayDuration. Skipping, opening the advert
 * link and returning all work by cancelling or rescheduling a single pending jump runnable.
 * Nothing leaves this screen until the privacy path has scheduled that runnable.
 */
package com.teldalin.cronus.ui.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AppInitializer;
import com.teldalin.cronus.ui.base.BaseActivity;
import com.teldalin.cronus.ui.main.MainActivity;
import com.teldalin.cronus.ui.news.WebActivity;
import com.teldalin.cronus.utils.DialogUtils;
import com.teldalin.dream.network.HttpError;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.network.model.Messages;
import com.teldalin.dream.network.model.app.PrivacyVersionInfo;
import com.teldalin.dream.network.model.app.SplashInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.disposables.Disposable;

import app.image.DraweeUtils;
import app.prefs2.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SplashActivity
        extends BaseActivity
        implements View.OnClickListener {

    private FrameLayout advertContainer;
    private TextView jumpButton;
    /**
     * Wait in milliseconds before the jump once privacy is settled. It is 1200 unless an advert
     * replaces it with its own duration, or 100 after skip is tapped.
     */
    private int displayDuration = 1200;
    private CountDownTimer countDownTimer;
    /**
     * Set once an advert link is opened and never reset, so every later onResume reschedules the
     * jump if one has been scheduled.
     */
    private Boolean returnedFromAd = false;

    private Handler handler;
    private Runnable jumpRunnable;
    private String advertLink;
    private Disposable privacyRequest;

    @Override
    protected boolean shouldApplyStatusBarPadding() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        //拿到一个FrameLayout对象备用
        advertContainer = findViewById(R.id.advert_container);
        advertContainer.setOnClickListener(this);

        jumpButton = findViewById(R.id.splash_jump);
        jumpButton.setOnClickListener(this);

        setSwipeBackEnable(false);
        // The advert is set up before the privacy check, so displayDuration already holds the
        // advert time when goToMain reads it.
        showAdvert();

        checkPrivacy();
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent fromIntent) {
    }

    @Override
    public void onClick(View view) {
        if (view == jumpButton){
            // Until the privacy check has scheduled the jump, skipping only shortens its wait.
            displayDuration = 100;
            if (jumpRunnable != null){
                scheduleJump(100);
            }
        }else if (view == advertContainer && !TextUtils.isEmpty(advertLink)){
            if (advertLink.startsWith("http")){
                startActivity(new Intent(this, WebActivity.class)
                        .putExtra("loadingUrl", advertLink));
            }else{
                Uri uri= Uri.parse(advertLink);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
            // The jump stays cancelled while the advert target is open. onResume then schedules it
            // 100 ms after returning, once the privacy check has scheduled it.
            returnedFromAd = true;
            cancelJump();
        }
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Removing the pending runnable stops a jump that would otherwise start MainActivity after
        // this activity is gone.
        cancelJump();
        if (privacyRequest != null) {
            privacyRequest.dispose();
        }
        advertContainer.removeAllViews();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (returnedFromAd && jumpRunnable != null){
            scheduleJump(100);
        }
    }

    private void checkPrivacy(){
        // 判断用户是否是第一次进入应用
        if (AppPrefs.isRegisterPrivacy(getApplicationContext())) {
            // A user who has already accepted gets the server config and the privacy version
            // check. A first-time user sees the consent dialog instead.
            privacyRequest = NetworkApi.getAppConfig("7.2.8", this::onPrivacyVersionLoaded);
        } else {
            DialogUtils.showRegisterPrivacyDialog(
                    this, false, this::onFirstPrivacyChoice
            );
        }
    }

    private void onPrivacyVersionLoaded(Messages.PRIVACY_VERSION privacy, HttpError e) {
        if (privacy != null && privacy.data != null) {
            // 检查隐私政策更新版本
            float oldVersion = Float
                    .parseFloat(AppPrefs.getPrivacyVersion(getApplicationContext()));
            float updateVersion = Float.parseFloat(((PrivacyVersionInfo) privacy.data).privacyVersion.lastestUp);
            // Versions are compared as floats. For example, a stored 1.0 against a server 1.1 asks
            // for consent again, while a stored 0 skips the dialog and simply records 1.1.
            if (updateVersion > oldVersion
                    && oldVersion != 0) {
                DialogUtils.showRegisterPrivacyDialog(
                        this, true, (dialog, which) -> onPrivacyUpdateChoice(updateVersion, oldVersion, privacy, dialog, which));
            } else {
                // 更新本地隐私政策更新版本
                if (updateVersion > oldVersion) {
                    AppPrefs.setPrivacyVersion(getApplicationContext(),
                            ((PrivacyVersionInfo) privacy.data).privacyVersion.lastestUp);
                }

                AppInitializer.init(getApplicationContext());
                goToMain();
            }
        } else {
            // Without a usable response the app starts as normal, so a failed config request does
            // not block launch.
            AppInitializer.init(getApplicationContext());
            goToMain();
        }
    }

    private void onUpdateDeclined(DialogInterface dialog, int which){
        if (which == DialogInterface.BUTTON_NEGATIVE){
            // 阅读并不同意，关闭应用
            finish();
        }
    }

    private void onFirstPrivacyChoice(DialogInterface dialog, int which){
        // Only the positive button records consent and proceeds. Any other non-negative button
        // does nothing and leaves the splash waiting.
        if (which != DialogInterface.BUTTON_NEGATIVE) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // 初始化应用
                AppPrefs.setRegisterPrivacy(getApplicationContext(), true);
                AppInitializer.init(getApplicationContext());
                goToMain();
            }
        }else {
            // Declining opens a confirmation dialog, where only the negative button closes the
            // app.
            DialogUtils.showPrivacyDeclineConfirmDialog(
                    this, this::onPrivacyDeclined
            );
        }
    }

    private void onPrivacyUpdateChoice(
            float updateVersion, float oldVersion,
            Messages.PRIVACY_VERSION privacy, DialogInterface dialog, int which){

        if (which != DialogInterface.BUTTON_NEGATIVE) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Accepting the update also stores the newer version, so this dialog is not shown
                // again for it.
                AppPrefs.setRegisterPrivacy(getApplicationContext(), true);
                if (updateVersion > oldVersion) {
                    AppPrefs.setPrivacyVersion(getApplicationContext(),
                            ((PrivacyVersionInfo) privacy.data).privacyVersion.lastestUp);
                }
                AppInitializer.init(getApplicationContext());
                goToMain();
            }
        }else {
            DialogUtils.showPrivacyDeclineConfirmDialog(this, this::onUpdateDeclined);
        }
    }

    private void onPrivacyDeclined(DialogInterface dialog, int which){
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            // 阅读并不同意，关闭应用
            finish();
        }
    }

    private void goToMain(){
        scheduleJump(displayDuration);
    }

    private void scheduleJump(int millis){
        // Cancelling first keeps at most one jump pending, so skipping, returning from the advert
        // and the privacy path do not each queue their own start of MainActivity.
        cancelJump();
        // The Handler is bound to the calling thread's looper, and the runnable runs there.
        handler = new Handler();
        jumpRunnable = new Runnable() {
            @Override
            public void run() {
                startActivityAnim(MainActivity.class, 0, 0);
                finish();
            }
        };
        handler.postDelayed(jumpRunnable, millis);
    }

    private void cancelJump(){
        if (handler != null && jumpRunnable != null){
            handler.removeCallbacks(jumpRunnable);
        }
    }

    /**
     * adStartTime 广告开始时间
     * adEndTime 广告结束时间
     */
    private boolean isWithinPeriod(String adStartTime, String adEndTime) {
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            // 解析起止时间
            Date adStart = sdf.parse(adStartTime);
            Date adEnd = sdf.parse(adEndTime);
            // Both bounds are inclusive. An unparsable or null time ends in the catch and returns
            // false, so no advert is shown.
            if (now.compareTo(adStart) >= 0 && now.compareTo(adEnd) <= 0){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void showAdvert(){
        SplashInfo splashInfo = AppPrefs.getSplashInfo(this);
        // A duration of zero or less, or a missing image URL, shows no advert and keeps the
        // default 1200 ms wait.
        if (!(splashInfo.duration > 0)
                || TextUtils.isEmpty(splashInfo.imgUrl)){
            return;
        }

        if (!isWithinPeriod(splashInfo.startTime, splashInfo.endTime)){
            return;
        }

        SimpleDraweeView imageView = new SimpleDraweeView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        advertContainer.addView(imageView, params);
        // The link is only stored here. onClick ignores taps on the container while the link is
        // empty.
        advertLink = splashInfo.imgLink;
        DraweeUtils.setImageUrl(imageView, splashInfo.imgUrl);
        jumpButton.setVisibility(View.VISIBLE);

        // Seconds are converted to milliseconds. A duration of 3 gives a 3000 ms wait counted from
        // when the privacy check finishes, not from launch.
        displayDuration = splashInfo.duration * 1000;

        countDownTimer = new CountDownTimer(splashInfo.duration * 1000L, 1000) {
            @Override
            public void onTick(long millisecondLeft) {
                if (jumpButton != null) {
                    // The remaining time is shown rounded up to whole seconds: 2999 ms left shows
                    // 3, and 999 ms shows 1.
                    jumpButton.setText(Long.toString(millisecondLeft / 1000 + 1L));
                }
            }

            @Override
            public void onFinish() {
                // The timer only drives the label; finishing it does not trigger the jump.
                this.cancel();
            }
        };
        countDownTimer.start();
    }
}
