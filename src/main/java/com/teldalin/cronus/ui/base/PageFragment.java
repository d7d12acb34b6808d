/*
 * Builds a tabbed pager of channel feeds. loadData picks a cached channel list by pageType, and
 * for two page types it puts an extra fine channel in front. setupViewPager then binds a new
 * FragmentsAdapter to the ViewPager and the TabPagerIndicator. The adapter keeps its own array of
 * created fragments, which getFragment, refresh and getItemPosition read. The selected index lives
 * in currentIndex and is saved under the pageIndex key. viewPager, indicator and pageType must be
 * assigned before loadData runs, because setupViewPager uses the views directly.
 */
package com.teldalin.cronus.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.feed.FeedFragment;
import com.teldalin.cronus.ui.news.FineFragment;
import com.teldalin.cronus.utils.AppCacheUtils;
import com.teldalin.dream.network.model.news.ChannelInfo;
import com.teldalin.dream.widget.indicator.TabPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 有多个page信息流Fragment的基类。
 */
public class PageFragment extends BaseFragment {


    protected ViewPager viewPager;
    protected TabPagerIndicator indicator;

    /**
     * One entry per pager page, in adapter position order; null gives zero pages.
     */
    protected List<ChannelInfo> channels;

    protected FragmentsAdapter adapter;

    protected int pageType;

    /**
     * Position of the selected page; onCreate restores it and setupViewPager applies it to the
     * indicator.
     */
    protected int currentIndex = 0;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews(View contentView) {
    }

    @Override
    public void loadData() {
        // Any pageType not listed falls back to the News channel list.
        switch (pageType) {
            case 1610612737:
                channels = AppCacheUtils.loadChannels(getActivity(), AppCacheUtils.ChannelType.News);
                break;
            case 1610612738:
                channels = AppCacheUtils.loadChannels(getActivity(), AppCacheUtils.ChannelType.Video);
                break;
            case 1610612753:
                channels = AppCacheUtils.loadChannels(getActivity(), AppCacheUtils.ChannelType.YoungNews);
                break;
            default:
                channels = AppCacheUtils.loadChannels(getActivity(), AppCacheUtils.ChannelType.News);
                break;
        }
        // For these two types a channel with id "1610612739" is inserted at position 0, so every
        // cached channel shifts up by one. For example, 5 cached channels give 6 pages with the
        // fine page first, and a null cache still yields one page.
        if (pageType == 1610612737 || pageType == 1610612753) {
            ChannelInfo fine = new ChannelInfo(String.valueOf(1610612739), getString(R.string.news_fine_name));
            List<ChannelInfo> fineChannels = new ArrayList<>();
            fineChannels.add(0, fine);
            if (channels != null) {
                fineChannels.addAll(channels);
            }
            channels = fineChannels;
        }
        setupViewPager();
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisible) {
    }


    @Override
    public void refresh() {
        // Does nothing when the current page has not been created or is not a FeedFragment, such
        // as the fine page.
        if (getFragment(currentIndex) instanceof FeedFragment) {
            ((FeedFragment) getFragment(currentIndex)).refresh();
        }
    }

    @Override
    public void selectPage(int page) {
        if (viewPager != null) {
            // Passing false switches pages without the smooth-scroll animation.
            viewPager.setCurrentItem(page, false);
        }
    }

    public Fragment getFragment(int position) {
        // Returns only fragments the adapter created since its last cache clear, otherwise null.
        return adapter != null ? adapter.getCachedFragment(position) : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("pageIndex", currentIndex);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pageIndex", currentIndex);
    }

    protected void setupViewPager() {
        // The adapter sizes its fragment array from channels when it is constructed, so channels
        // must already be loaded here.
        adapter = new FragmentsAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        indicator.setOverScrollMode(View.OVER_SCROLL_NEVER);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pageIndex, float offset, int offsetPixels) {
                onPageScrolledTo(pageIndex, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int pageIndex) {
                // The guard keeps onPageSelected2 from firing again when the already current index
                // is reported.
                if (pageIndex != currentIndex) {
                    currentIndex = pageIndex;
                    onPageSelected2(pageIndex);
                }
                // Page 0 takes its indicator color from the theme attribute, and every other page
                // uses the fixed color.
                if (pageIndex == 0) {
                    TypedValue typedValue = new TypedValue();
                    getActivity().getTheme().resolveAttribute(
                            R.attr.color_page_indicator, typedValue, true);
                    indicator.setIndicatorColors(typedValue.data);
                } else {
                    indicator.setIndicatorColors(0xFFFFD704);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        indicator.setOnTabClickListener(new TabPagerIndicator.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                onTabClicked(position);
            }
        });
        // Reapplies the saved selection, for example after the fragment is recreated.
        indicator.setCurrentItem(currentIndex);
    }

    /**
     * Empty hooks for subclasses to react to tab clicks, scrolling and page changes.
     */
    protected void onTabClicked(int position) {
    }

    protected void onPageScrolledTo(int position, float positionOffset, int positionOffsetPixels) {
    }

    protected void onPageSelected2(int position) {
    }

    public void reloadChannels() {
        switch (pageType) {
            case 1610612737:
                channels = AppCacheUtils.loadChannels(getActivity(), AppCacheUtils.ChannelType.News);
                break;
            case 1610612738:
                channels = AppCacheUtils.loadChannels(getActivity(), AppCacheUtils.ChannelType.Video);
                break;
            case 1610612753:
                channels = AppCacheUtils.loadChannels(getActivity(), AppCacheUtils.ChannelType.YoungNews);
                break;
            default:
                channels = AppCacheUtils.loadChannels(getActivity(), AppCacheUtils.ChannelType.News);
                break;
        }
        if (pageType == 1610612737 || pageType == 1610612753) {
            ChannelInfo fine = new ChannelInfo(String.valueOf(1610612739), getString(R.string.news_fine_name));
            List<ChannelInfo> fineChannels = new ArrayList<>();
            fineChannels.add(0, fine);
            if (channels != null) {
                fineChannels.addAll(channels);
            }
            channels = fineChannels;
        }
        // clearCache reallocates the array at the new count, so getItemPosition returns -2 for
        // every old fragment. notifyDataSetChanged then drops and recreates all pages, and
        // rebinding the indicator rebuilds the tabs from the new titles.
        adapter.clearCache();
        adapter.notifyDataSetChanged();
        indicator.setViewPager(viewPager);
    }

    protected class FragmentsAdapter extends FragmentStatePagerAdapter {

        /**
         * This initializer calls getCount, so it reads channels as they are when the adapter is
         * constructed.
         */
        private Fragment[] fragments = new Fragment[getCount()];

        public FragmentsAdapter(FragmentManager fm) {
            super(fm);
        }

        public void clearCache() {
            fragments = new Fragment[getCount()];
        }

        public Fragment getCachedFragment(int position) {
            // Positions at or beyond the array length return null instead of throwing.
            return fragments != null && fragments.length > position ? fragments[position] : null;
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE. A fragment that is no longer in the array by
            // identity is treated as removed.
            int index = -2; // POSITION_NONE
            for (int i = 0; i < fragments.length; i++) {
                if (object == fragments[i]) {
                    index = i;
                    break;
                }
            }
            return index;
        }

        @Override
        public int getCount() {
            return channels == null ? 0 : channels.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are created lazily on first request and cached in their slot.
            if (fragments[position] == null) {
                ChannelInfo info = channels.get(position);
                // The synthetic id picks FineFragment. Other channels get a FeedFragment with
                // pageType, 14 for the two fine-channel types or 4 otherwise, and the channel's id
                // and name.
                if (TextUtils.equals(info.id, String.valueOf(1610612739))) {
                    fragments[position] = new FineFragment();
                } else {
                    fragments[position] = FeedFragment.newInstance(
                            pageType,
                            (pageType == 1610612737 || pageType == 1610612753 ? 14 : 4),
                            info.id,
                            info.name);
                }
            }
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return channels.get(position).name;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Delegates unchanged to FragmentStatePagerAdapter, which calls getItem only when it
            // has no fragment for this position.
            return super.instantiateItem(container, position);
        }
    }
}
