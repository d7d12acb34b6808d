package com.teldalin.cronus.ui.news;

import android.os.Bundle;
import android.view.View;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.base.TabFragment;
import com.teldalin.cronus.ui.main.MainActivity;

/**
 * Tab page; the page ids 1610612737 and 1610612753 use the news layout, all others the video layout.
 */
public class HomeTabFragment extends TabFragment {

    public static HomeTabFragment newInstance(int pageId) {
        HomeTabFragment fragment = new HomeTabFragment();
        Bundle args = new Bundle();
        args.putInt("pageId", pageId);
        fragment.e2(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        if (pageId == 1610612737
                || pageId == 1610612753) {
            return R.layout.fragment_news;
        } else {
            return R.layout.fragment_video;
        }
    }

    @Override
    public void K0(Bundle savedInstanceState) {
        super.K0(savedInstanceState);
        this.pageId = q().getInt("pageId");
    }

    @Override
    protected void initView(View rootContainer) {
        if (pageId == 1610612737
                || pageId == 1610612753) {
            this.indicator = rootContainer.findViewById(R.id.news_tabs);
            this.viewPager = rootContainer.findViewById(R.id.news_pager);
        } else {
            this.indicator = rootContainer.findViewById(R.id.video_tabs);
            this.viewPager = rootContainer.findViewById(R.id.video_pager);
        }
    }

    @Override
    public void refresh() {
        super.refresh();

        if (getFragment(currentPosition) instanceof NewsTabFragment) {
            ((NewsTabFragment) getFragment(currentPosition)).refresh();
            onPageSelected(currentPosition);
        }
    }

    @Override
    protected void onPageSelected(int position) {
        if (j() != null
                && pageId == 1610612737
                || pageId == 1610612753
                && h0()
                && j() instanceof MainActivity) {
            ((MainActivity) j()).setRefreshMode(getCurrentTabIndex() == 1 && position == 0);
        }
    }

    public int getCurrentTabIndex() {
        if (getFragment(currentPosition) instanceof NewsTabFragment) {
            return ((NewsTabFragment) getFragment(currentPosition)).getCurrentIndex();
        }
        return 0;
    }

    public void switchNewsTab() {
        if (getFragment(currentPosition) instanceof NewsTabFragment) {
            ((NewsTabFragment) getFragment(currentPosition)).switchTab();
        }
    }

    public void setPageIdAndReload(int pageId) {
        this.pageId = pageId;
        reloadTabs();
    }

    @Override
    public void z2(boolean visible) {
        super.z2(visible);
        if (pageId == 1610612737
                || pageId == 1610612753) {
            if (visible) {
                refresh();
            } else {
                selectTab(0);
            }
        }
    }
}
