/*
 * Base swipe-back activity that sets up the status bar, a loading/error overlay and activity-start
 * helpers with transitions. onCreate fixes the order: status bar, swipe edge, subclass initData,
 * content layout, overlay, then initView. The overlay is a single view over the content that
 * hideLoading, showLoading and showError switch between hidden, loading and error states, so they
 * need onCreate to have finished.
 */
package com.teldalin.dream.widget.base;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.dream.widget.R;
import com.teldalin.dream.widget.swipeback.SwipeBackActivity;

import ui.statusbar.StatusBarUtils;

public abstract class LoadingActivity extends SwipeBackActivity {
    /**
     * Shared by all instances; 0 means the height has not been looked up yet.
     */
    private static int cachedStatusBarHeight = 0; // 缓存，避免重复计算
    /**
     * True only when StatusBarUtils reports success; applyStatusBarPadding and enterImmersiveMode
     * do nothing while it is false.
     */
    protected boolean immersiveEnabled = false;
    /**
     * 初始化数据
     */
    protected abstract void initData(Bundle savedInstanceState, Intent intent);
    /**
     * 初始化页面
     */
    protected abstract void initView();
    /**
     * 初始化布局
     */
    protected abstract int getLayoutId();
    private View loadingView;
    private View loadingClickView;
    private ImageView loadingImage;
    private TextView loadingText;
    private void initLoadingView() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // Inflated against the content frame to get its layout params, then attached by hand after
        // the subclass layout, so it is the last child and draws over the page.
        loadingView = LayoutInflater.from(this).inflate(R.layout.page_loading_layout, content, false);
        loadingClickView = loadingView.findViewById(R.id.page_loading_view);
        loadingImage = loadingView.findViewById(R.id.page_loading_image);
        loadingText = loadingView.findViewById(R.id.page_loading_alert);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin leaves a d120 band of the page above the overlay uncovered.
        layoutParams.topMargin = (int) getResources().getDimension(com.teldalin.dream.utils.R.dimen.d120);
        content.addView(loadingView, layoutParams);
        loadingView.setVisibility(View.GONE);
    }
    protected boolean isLoadingShowing() {
        // Needs initLoadingView to have run, which onCreate does.
        return loadingView.getVisibility() == View.VISIBLE;
    }
    /**
     * 是否透明状态栏
     */
    protected boolean isStatusBarTranslucent() {
        return false;
    }
    protected void showError(int textRes, final View.OnClickListener client) {
        // Only this message makes the overlay visible; for any other message the image, text and
        // click action change but the visibility stays as it was.
        if (textRes == R.string.page_remove_msg) {
            loadingView.setVisibility(View.VISIBLE);
        }
        loadingImage.setImageResource(R.drawable.page_error_image);
        loadingText.setText(textRes);
        loadingClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null client, taps do nothing; otherwise the retry runs first and the
                // overlay then switches to the loading state.
                if (client != null) {
                    client.onClick(v);
                    showLoading();
                }
            }
        });
    }
    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingImage.setImageResource(R.drawable.page_loading_anim);
        ((AnimationDrawable) loadingImage.getDrawable()).start();
        loadingText.setText(R.string.page_loading_msg);
        // Clearing the listener keeps taps during loading from repeating a retry.
        loadingClickView.setOnClickListener(null);
    }

    protected void startActivityAnim(Class<?> clazz, int enterAnim, int exitAnim) {
        startActivity(new Intent(this, clazz));
        if (enterAnim != 0 || exitAnim != 0) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }
    protected void startActivityWithBundleAnim(Class<?> clazz, Bundle bundle, int enterAnim, int exitAnim) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (enterAnim != 0 || exitAnim != 0) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }
    protected void startActivityForResultAnim(Class<?> clazz, int requestCode, int enterAnim, int exitAnim) {
        startActivityForResult(new Intent(this, clazz), requestCode);
        if (enterAnim != 0 || exitAnim != 0) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }
    protected void startActivityForResultWithBundleAnim(Class<?> clazz,
                                                        int requestCode, Bundle bundle, int enterAnim, int exitAnim) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
        if (enterAnim != 0 || exitAnim != 0) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * 是否应用 Padding（避免标题被状态栏遮挡）
     */
    protected boolean shouldApplyStatusBarPadding() {
        return true;
    }

    /**
     * 应用 Padding
     */
    protected void applyStatusBarPadding(boolean enable) {
        if (!immersiveEnabled) {
            return;
        }

        View contentView = findViewById(android.R.id.content);
        // The bottom padding is kept, left and right become 0, and the top becomes either the
        // status bar height or 0.
        int originalBottomPadding = contentView.getPaddingBottom();
        if (enable) {
            int h = getStatusBarHeight();
            contentView.setPadding(0, h, 0, originalBottomPadding);
        } else {
            contentView.setPadding(0, 0, 0, originalBottomPadding);
        }
    }
    /**
     * 可以重写指定状态栏颜色
     */
    protected int getStatusBarColor() {
        return 0;
    }
    public void setupStatusBar() {
        // Sets the flag that applyStatusBarPadding reads on the next line.
        immersiveEnabled = StatusBarUtils.applyActivityStatusBar(this, isStatusBarTranslucent(), getStatusBarColor());
        applyStatusBarPadding(shouldApplyStatusBarPadding());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        DisplayMetrics metric = getResources().getDisplayMetrics();
        int screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
        //设置滑动返回触发边界距离
        getSwipeBackLayout().setEdgeSize(screenWidth / 5);
        // initData runs before setContentView, so it cannot reach views yet.
        initData(savedInstanceState, getIntent());
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // Must follow setContentView so that the overlay sits above the subclass layout and exists
        // before initView.
        initLoadingView();
        initView();
    }

    protected int getStatusBarHeight() {
        if (cachedStatusBarHeight == 0) {
            int defaultHeight = 0;
            // Reads the platform status_bar_height dimension; if it is missing, the height stays 0
            // and the lookup repeats on the next call.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                defaultHeight = getResources().getDimensionPixelSize(resourceId);
            }
            cachedStatusBarHeight = defaultHeight;
        }
        return cachedStatusBarHeight;
    }

    public void enterImmersiveMode() {
        if (!immersiveEnabled) {
            return;
        }

        Window window = getWindow();
        View decorView = window.getDecorView();
        // These flags hide the status bar and let the content draw beneath it; sticky immersive
        // shows hidden bars only briefly after a swipe.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // With the status bar hidden, the top padding is dropped.
        applyStatusBarPadding(false);
    }
}
