/*
 * Configures a tabbed pager page from the page id in its arguments: two particular ids select the
 * news layout and views, and any other id selects the video ones. For those two ids it refreshes
 * on becoming visible and returns to the first page when hidden. It reaches into a FineFragment on
 * the current page to refresh it, read its inner index or switch its tab, and reports to
 * MainActivity.
 */
package com.teldalin.cronus.ui.news;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.base.PageFragment;
import com.teldalin.cronus.ui.main.MainActivity;
import com.teldalin.dream.widget.indicator.TabPagerIndicator;

public class NewsFragment extends PageFragment {

    public static NewsFragment newInstance(int pageId) {
        NewsFragment newsFragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageId", pageId);
        newsFragment.setArguments(bundle);
        return newsFragment;
    }

    @Override
    protected int getLayoutId() {
        // The same id test appears in initViews; keep both in step or the view lookups miss.
        return pageType == 1610612737 || pageType == 1610612753 ? R.layout.fragment_news : R.layout.fragment_video;
    }

    @Override
    protected void initViews(View rootView) {
        indicator = (TabPagerIndicator) rootView.findViewById(pageType == 1610612737 || pageType == 1610612753 ? R.id.news_tabs : R.id.video_tabs);
        viewPager = (ViewPager) rootView.findViewById(pageType == 1610612737 || pageType == 1610612753 ? R.id.news_pager : R.id.video_pager);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (getFragment(currentIndex) instanceof FineFragment) {
            ((FineFragment) getFragment(currentIndex)).refresh();
            onPageSelected2(currentIndex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId and initViews read pageType, so they depend on this running first.
        pageType = getArguments().getInt("pageId");
    }

    @Override
    protected void onPageSelected2(int position) {
        // Passes true only when the fine page's inner index is 1 and position is 0; position 0
        // with inner index 1 gives true, position 2 gives false.
        if (getActivity() != null && (pageType == 1610612737 || pageType == 1610612753) && getUserVisibleHint() && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setFindTabSelected(getFineIndex() == 1 && position == 0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (pageType == 1610612737 || pageType == 1610612753) {
            if (isVisibleToUser) {
                refresh();
            } else {
                selectPage(0);
            }
        }
    }

    public int getFineIndex() {
        if (getFragment(currentIndex) instanceof FineFragment) {
            return ((FineFragment) getFragment(currentIndex)).getCurrentIndex();
        }
        // Any page that is not a FineFragment counts as index 0.
        return 0;
    }

    public void switchFineTab() {
        if (getFragment(currentIndex) instanceof FineFragment) {
            ((FineFragment) getFragment(currentIndex)).switchTab();
        }
    }

    public void setPageId(int pageId) {
        this.pageType = pageId;
        reloadChannels();
    }
}
