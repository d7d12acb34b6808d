/*
 * Hosts a three-tab bottom bar whose tab contents are fragments, created on first use and switched
 * by hiding and showing them in one container. initView tags each tab button with its index, reads
 * the young-mode setting and shows currentTab, which initData restores from saved state. Taps go
 * through tabClickListener, which works only while resumed is true: onPause clears the flag and
 * onResumeFragments sets it. Intents that ask for a tab are stored and applied in
 * onResumeFragments. The first tab's button switches between a main icon and a refresh icon, and
 * the refresh icon spins while the news content is hidden.
 */
package com.teldalin.cronus.ui.main;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.base.BaseActivity;
import com.teldalin.cronus.ui.base.BaseFragment;
import com.teldalin.cronus.ui.center.CenterFragment;
import com.teldalin.cronus.ui.news.HomeTabFragment;
import com.teldalin.cronus.utils.DialogUtils;
import com.teldalin.cronus.utils.ThemeUtils;
import com.teldalin.cronus.utils.UpdateUtils;
import com.teldalin.dream.network.HttpError;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.network.model.ad.response.BidResponse;
import com.teldalin.dream.network.model.app.SplashInfo;

import app.activity.AppConstants;
import app.callback2.VisibilityListener;
import app.prefs2.AppPrefs;
import app.util.ToastUtils;

public class MainActivity extends BaseActivity implements VisibilityListener {

    /**
     * Index i means the same tab everywhere: tag i, button child i of featuresLayout and slot i of
     * fragments, so these must stay in the same order.
     */
    private final String[] tabTags = new String[]{"fragment:news", "fragment:video", "fragment:center"};

    private FragmentManager fragmentManager;
    private Fragment[] fragments;
    /**
     * Saved under "pageIndex" and restored in initData.
     */
    private int currentTab = 0;
    private long lastBackPressTime = 0;
    /**
     * -1 means no switch is pending; any other value comes from the "skipMainTab" extra.
     */
    private int pendingSkipTab = -1;
    public ViewGroup featuresLayout;
    private View tabMainLayout;
    private View tabVideo;
    private View tabMainIcon;
    private View tabRefreshIcon;
    private TextView tabMainText;
    private ObjectAnimator rotateAnimator;
    private boolean resumed;
    private int slidePosition;

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks are ignored between onPause and onResumeFragments, so no fragment transaction is
            // committed while the activity is paused.
            if (!resumed) return;
            // initView stored each button's child index as its tag, so this unboxes that Integer.
            int index = (int) view.getTag();
            if (index != currentTab) { // 其他tag
                // Leaving tab 0 brings back the main icon and entering it shows the refresh icon,
                // so a second tap on tab 0 reads as a refresh. For example, going from tab 0 to
                // tab 2 shows the main icon.
                if (currentTab == 0) {  // 新闻tag
                    setMainIconShown(true);
                }
                if (index == 0) { // 切换到了新闻
                    setMainIconShown(false);
                }
                showTab(index);
            } else {
                // A tap on the tab already shown refreshes its fragment instead of switching.
                Fragment fragment = fragments[index];
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).refresh();
                }
            }
        }
    };
    /**
     * Set from AppPrefs in checkYoungMode and changed afterwards only by setYoungMode.
     */
    private boolean youngMode = false;

    /**
     * Fragments are created lazily. The tab 0 channel type depends on youngMode and must match
     * the pair used in setYoungMode.
     */
    private void showTab(int index) {
        int channelType;
        if (fragments[index] == null) {
            // A fragment restored by the FragmentManager may already exist under this tag; reusing
            // it prevents a second copy from being added.
            fragments[index] = fragmentManager.findFragmentByTag(tabTags[index]);
            if (fragments[index] == null) {
                switch (index) {
                    case 0:
                        channelType = youngMode ? 1610612753 : 1610612737;
                        fragments[index] = HomeTabFragment.newInstance(channelType);
                        break;
                    case 1:
                        channelType = 1610612738;
                        fragments[index] = HomeTabFragment.newInstance(channelType);
                        break;
                    default:
                        fragments[index] = new CenterFragment();
                        break;
                }
            }
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Each fragment is added once. Later switches only hide and show it, so its state is kept.
        if (!fragments[index].isAdded()) {
            transaction.add(R.id.fragments, fragments[index], tabTags[index]);
        }
        if (index != currentTab) {
            transaction.hide(fragments[currentTab]);
        }
        transaction.show(fragments[index]);
        transaction.commit();
        // Visibility hints are swapped only on a real switch, so tapping the current tab keeps its
        // hint true.
        if (index != currentTab) {
            setTabSelected(currentTab, false);
            fragments[currentTab].setUserVisibleHint(false);
        }
        setTabSelected(index, true);
        fragments[index].setUserVisibleHint(true);
        currentTab = index;

        // The video tab button is re-hidden or re-shown on every switch, so it always matches
        // youngMode.
        if (youngMode) {
            tabVideo.setVisibility(View.GONE);
        } else {
            tabVideo.setVisibility(View.VISIBLE);
        }
    }

    private void checkYoungMode() {
        // This must run before showTab in initView, since youngMode picks the tab 0 channel
        // type. The negative dialog button (young mode) turns it on; any other choice turns it off.
        youngMode = AppPrefs.isYoungMode(this);
        boolean expired = AppPrefs.isYoungModeExpired(this);
        // 发现是要展示未成年模式了，拉起弹窗
        if (expired) {
            DialogUtils.showYoungModeDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The negative button gives true and any other button gives false.
                    // setYoungMode ignores a value equal to the current mode.
                    setYoungMode(which == DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
    }

    private void setupRotateAnimator() {
        // One full turn of the refresh icon in 500 ms.
        rotateAnimator = ObjectAnimator.ofFloat(tabRefreshIcon,
                "rotation", 0.0f, 360.0f);
        rotateAnimator.setDuration(500);
        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The main tab ignores taps while the icon spins. Both end and cancel put the
                // listener back, so a cancelled spin leaves the tab clickable.
                tabMainLayout.setOnClickListener(null);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                tabMainLayout.setOnClickListener(tabClickListener);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                tabMainLayout.setOnClickListener(tabClickListener);
            }
        });
    }

    private void requestBid() {
        NetworkApi.requestBid("rojomma", (rsp, err) -> {
            logBidResponse(rsp, err);
        });
    }

    private static void logBidResponse(BidResponse rsp, HttpError err) {
        System.out.println(rsp.toString());
    }

    private void handleSplash(SplashInfo splashInfo, HttpError error) {
        AppPrefs.setSplashInfo(this, splashInfo);
    }

    private void requestSplash() {
        NetworkApi.getSplashInfo((splashInfo, httpError) -> {
            this.handleSplash(splashInfo, httpError);
        });
    }

    private void setTabSelected(int index, boolean selected) {
        // The tab button is the index-th child of featuresLayout. Every child gets the selected
        // state, so icon and label change together, and tab 0's images get the gray filter again
        // after each change.
        View tabButtonView = featuresLayout.getChildAt(index);
        if (tabButtonView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) tabButtonView;
            for (int idx = 0; idx < viewGroup.getChildCount(); ++idx) {
                View childView = viewGroup.getChildAt(idx);
                if (childView != null) {
                    childView.setSelected(selected);
                    if (index == 0 && childView instanceof ImageView) {
                        ThemeUtils.applyGrayFilter((ImageView) childView);
                    }
                }
            }
        }
    }

    private void setYoungMode(boolean young) {
        // Returning early means confirming the current mode does not reload the news tab.
        if (young == youngMode) {
            return;
        }

        if (young) {
            tabVideo.setVisibility(View.GONE);
        } else {
            tabVideo.setVisibility(View.VISIBLE);
        }

        // If tab 0 has not been created yet, fragments[0] is null and nothing reloads. Because
        // youngMode is assigned below, showTab will later create tab 0 with the matching channel
        // type.
        Fragment fragment = fragments[0];
        if (fragment instanceof HomeTabFragment) {
            ((HomeTabFragment) fragment).setPageIdAndReload(young ? 1610612753 : 1610612737);
        }

        youngMode = young;
    }


    @Override
    public void onShow() {
        // When the current fragment is a HomeTabFragment, it switches back to its news tab and the
        // bar shows the main icon again.
        Fragment fragment = fragments[currentTab];
        if (fragment instanceof HomeTabFragment) {
            ((HomeTabFragment) fragment).switchNewsTab();
            setMainIconShown(true);
        }
    }

    // true: main icon and text; false: refresh icon and text
    public void setMainIconShown(boolean shown) {
        if (shown) {
            tabMainText.setText(R.string.tab_main_text);
            tabMainIcon.setVisibility(View.VISIBLE);
            tabRefreshIcon.setVisibility(View.GONE);
        } else {
            tabMainText.setText(R.string.tab_refresh_text);
            tabMainIcon.setVisibility(View.GONE);
            tabRefreshIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHide() {
        // The spin runs only while tab 0 is current and after setupRotateAnimator has created the
        // animator.
        if (currentTab == 0 && rotateAnimator != null) {
            rotateAnimator.start();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so the theme is in place before any view is inflated.
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (rotateAnimator != null) {
            // Cancelling also runs onAnimationCancel, which puts the main tab's click listener
            // back.
            rotateAnimator.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only a second back press within 2000 ms reaches the default handling. Example: a
            // press at 0 ms shows the toast, and a press at 1500 ms goes to super. A press at 2500
            // ms would show the toast again and restart the window. Other keys return false
            // without calling super.
            if ((System.currentTimeMillis() - lastBackPressTime) < 2000) { //2秒钟就开始退出
                return super.onKeyDown(keyCode, event);
            }
            ToastUtils.showToastResource(this, R.string.click_back_app, Toast.LENGTH_SHORT);
            lastBackPressTime = System.currentTimeMillis();
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // This is the key initData reads to restore the tab.
            outState.putInt("pageIndex", currentTab);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The tab switch is deferred to onResumeFragments, because the click listener ignores clicks until
        // resumed is true.
        pendingSkipTab = intent.getIntExtra("skipMainTab", -1);
        // Defaults to 0. It is passed to selectTab on the target fragment after the switch.
        slidePosition = intent.getIntExtra("slidePosition", 0);
        boolean exitApp = intent.getBooleanExtra(AppConstants.EXIT_APP_TAG, false);
        if (exitApp) {
            // Calling finish alone would close only this activity; killing the process ends the
            // whole app.
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        resumed = true;
        // resumed is set just above so the simulated click is accepted. An index equal to
        // currentTab triggers refresh instead of a switch. The pending value is reset so
        // it applies only once.
        if (pendingSkipTab > -1 && pendingSkipTab < tabTags.length) {
            if (featuresLayout != null) {
                // Each button's tag is its index, so the listener receives the right tab number,
                // exactly as for a real tap.
                tabClickListener.onClick(featuresLayout.getChildAt(pendingSkipTab));
                // The simulated click has created the fragment in showTab if needed, so it is read
                // only after that click.
                Fragment fragment = fragments[pendingSkipTab];
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).selectTab(slidePosition);
                }
            }
            // The pending value is cleared even when featuresLayout is null.
            pendingSkipTab = -1;
        }
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState, Intent intent) {
        if (savedInstanceState != null) {
            // Without a saved "pageIndex", currentTab keeps its earlier value of 0.
            currentTab = savedInstanceState.getInt("pageIndex", currentTab);
        }
    }

    @Override
    protected void initView() {
        checkYoungMode();
        setSwipeBackEnable(false);
        fragmentManager = getSupportFragmentManager();
        // The array is sized from tabTags, so each slot lines up with a tag and a button.
        fragments = new Fragment[tabTags.length];
        tabMainLayout = findViewById(R.id.tab_main_layout);
        tabVideo = findViewById(R.id.tab_video);
        tabMainIcon = findViewById(R.id.tab_main_icon);
        tabRefreshIcon = findViewById(R.id.tab_refresh_icon);
        tabMainText = findViewById(R.id.tab_main_text);
        featuresLayout = findViewById(R.id.features_layout);
        // featuresLayout must have at least as many children as there are tags, or child is null.
        for (int idx = 0; idx < tabTags.length; ++idx) {
            View child = featuresLayout.getChildAt(idx);
            child.setOnClickListener(tabClickListener);
            child.setTag(idx);
        }
        setupRotateAnimator();
        // Opens the tab restored in initData, or tab 0 on a fresh start.
        showTab(currentTab);
        UpdateUtils.checkUpdate(this, true);
        requestSplash();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded only to the fragment of the tab currently shown.
        Fragment fragment = fragments[currentTab];
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
