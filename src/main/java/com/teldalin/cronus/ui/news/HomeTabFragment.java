/*
 * Hosts one top-level tab page whose layout, tab strip and pager depend on its page id. The id is
 * read from the arguments in onCreate and can be replaced later through setPageIdAndReload. On the
 * two news page ids, the page forwards refresh and tab switching to the NewsTabFragment on the
 * current pager page. It also keeps MainActivity's main icon in step with that fragment's inner
 * tab, refreshes when it becomes visible and selects pager tab 0 when it is hidden.
 */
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

    /**
     * Stores the page id under the "pageId" key that onCreate reads back; a fragment built any
     * other way has no arguments for onCreate to read.
     */
    public static HomeTabFragment newInstance(int pageId) {
        HomeTabFragment fragment = new HomeTabFragment();
        Bundle args = new Bundle();
        args.putInt("pageId", pageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        if (channelType == 1610612737
                || channelType == 1610612753) {
            return R.layout.fragment_news;
        } else {
            return R.layout.fragment_video;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so that getLayoutId and initView, which branch on it, see the id from
        // the arguments.
        this.channelType = getArguments().getInt("pageId");
    }

    @Override
    protected void initView(View rootContainer) {
        if (channelType == 1610612737
                || channelType == 1610612753) {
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

        if (getFragment(currentPage) instanceof NewsTabFragment) {
            ((NewsTabFragment) getFragment(currentPage)).refresh();
            // The icon is re-evaluated after the inner refresh because NewsTabFragment.refresh
            // moves inner tab 1 back to tab 0, so the icon ends up hidden afterwards.
            handlePageSelected(currentPage);
        }
    }

    @Override
    protected void handlePageSelected(int position) {
        // The icon is shown only on a news page that is visible, and only when the pager is at
        // position 0 and the inner news tab is 1; position 0 with inner tab 0, for example, hides
        // it.
        if (getActivity() != null
                && (channelType == 1610612737
                || channelType == 1610612753)
                && getUserVisibleHint()
                && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setMainIconShown(getCurrentTabIndex() == 1 && position == 0);
        }
    }

    public int getCurrentTabIndex() {
        if (getFragment(currentPage) instanceof NewsTabFragment) {
            return ((NewsTabFragment) getFragment(currentPage)).getCurrentIndex();
        }
        // Pages that hold no NewsTabFragment report inner tab 0, which keeps the main icon hidden.
        return 0;
    }

    public void switchNewsTab() {
        if (getFragment(currentPage) instanceof NewsTabFragment) {
            ((NewsTabFragment) getFragment(currentPage)).switchTab();
        }
    }

    public void setPageIdAndReload(int pageId) {
        // The id is stored before the reload calls so that the layout, icon and visibility checks
        // in this class use the new id.
        this.channelType = pageId;
        reloadChannels();
        fetchChannels();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Only news pages react here: showing the page refreshes the current page, and hiding it
        // selects pager tab 0.
        if (channelType == 1610612737
                || channelType == 1610612753) {
            if (visible) {
                refresh();
            } else {
                selectTab(0);
            }
        }
    }
}
