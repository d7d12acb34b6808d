/*
 * Builds a ViewPager of channel pages with a tab indicator, one child fragment per channel.
 * initData loads the cached channel list for channelType and prepends an extra channel for two of
 * the types. It then builds the adapter and asks the server for a fresh list; if that list differs
 * from the cache, it is saved and reloadChannels rebuilds every page. currentPage is shared by the
 * page listener, refresh and the saved state, so the same page comes back after recreation.
 * viewPager, indicator and channelType are not assigned here and must be ready before initData
 * runs.
 */
package com.teldalin.cronus.ui.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teldalin.cronus.R;
import com.teldalin.cronus.bean.JsonUtils;
import com.teldalin.cronus.ui.feed.NewsFeedFragment;
import com.teldalin.cronus.ui.news.NewsTabFragment;
import com.teldalin.cronus.utils.AppCacheUtils;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.network.model.news.ChannelInfo;
import com.teldalin.dream.widget.indicator.TabPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends BaseFragment {
    protected ViewPager viewPager;
    protected TabPagerIndicator indicator;
    /**
     * Index of the selected page; onCreate restores it from "pageIndex" and setupViewPager applies
     * it to the indicator.
     */
    protected int currentPage = 0;
    /**
     * Left at 0 unless set elsewhere, and 0 falls to the News branch of every switch below.
     */
    protected int channelType;
    protected List<ChannelInfo> channels;
    protected ChannelPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("pageIndex", currentPage);
        }
    }

    @Override
    public void initData() {
        // 1610612738: 视频频道, 1610612753: 青少年新闻频道, 其余按新闻频道加载
        switch (channelType) {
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
        // For these two types an extra channel with id "1610612739" goes first, and getItem gives
        // it a NewsTabFragment instead of a feed; e.g. cached [A, B] becomes [extra, A, B], and a
        // null cache yields just [extra].
        if (channelType == 1610612737 || channelType == 1610612753) {
            String newsFineChannelId = String.valueOf(1610612739);
            ChannelInfo newinfo = new ChannelInfo(newsFineChannelId, getString(R.string.news_fine_name));
            List<ChannelInfo> list = new ArrayList<>();
            list.add(0, newinfo);
            if (null != channels) {
                list.addAll(channels);
            }
            channels = list;
        }

        // The adapter sizes its fragment array from channels, so channels must be final before
        // this call; fetchChannels runs after so a server reply can replace it.
        setupViewPager();
        fetchChannels();
    }

    /**
     * Asks the server for this tab's channels. A list that differs from the cached or default one
     * is saved and shown at once.
     */
    protected void fetchChannels() {
        // Same mapping as the switch in initData, with 1610612737 and unknown types ending in
        // News.
        final AppCacheUtils.ChannelType type = channelType == 1610612738 ? AppCacheUtils.ChannelType.Video
                : channelType == 1610612753 ? AppCacheUtils.ChannelType.YoungNews : AppCacheUtils.ChannelType.News;
        // The group string sent to the server follows the same three-way choice.
        String group = type == AppCacheUtils.ChannelType.Video ? "video" : type == AppCacheUtils.ChannelType.YoungNews ? "young" : "news";
        NetworkApi.getChannelList(group, (resp, error) -> {
            // An empty or failed reply keeps the current pages, and a null view means the
            // fragment's view is gone, so nothing is rebuilt.
            if (resp == null || resp.data == null || resp.data.isEmpty() || getView() == null) {
                return;
            }
            // Compares against the cache as stored, not against channels, so the prepended extra
            // entry never causes a mismatch; equal JSON means no save and no rebuild.
            String shown = JsonUtils.toJson(AppCacheUtils.loadChannels(getActivity(), type));
            if (!shown.equals(JsonUtils.toJson(resp.data))) {
                AppCacheUtils.saveChannels(getActivity(), resp.data, type);
                reloadChannels();
            }
        });
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void refresh() {
        // Only a NewsFeedFragment that already exists at currentPage is refreshed; a
        // NewsTabFragment page or a page not yet created is left alone.
        if (getFragment(currentPage) instanceof NewsFeedFragment) {
            ((NewsFeedFragment) getFragment(currentPage)).refresh();
        }
    }

    @Override
    public void selectTab(int position) {
        // viewPager may still be null before setup; false switches pages without the scroll
        // animation.
        if (viewPager != null) {
            viewPager.setCurrentItem(position, false);
        }
    }

    public Fragment getFragment(int position) {
        if (pagerAdapter != null) {
            return pagerAdapter.getExistingFragment(position);
        }
        return null;
    }

    protected void setupViewPager() {
        // The adapter takes its array size from channels when constructed, so a new one is made
        // here rather than reused.
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);

        indicator.setOverScrollMode(TabPagerIndicator.OVER_SCROLL_NEVER);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                handlePageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentPage and handlePageSelected change only on a real change, so reselecting
                // the same page skips the hook but still repaints the indicator.
                if (position != currentPage) {
                    currentPage = position;
                    handlePageSelected(position);
                }
                // Page 0 takes its indicator color from the theme attribute color_page_indicator;
                // every other page uses one fixed color.
                if (position == 0) {
                    TypedValue outValue = new TypedValue();
                    getActivity().getTheme().resolveAttribute(R.attr.color_page_indicator, outValue, true);
                    indicator.setIndicatorColors(outValue.data);
                } else {
                    indicator.setIndicatorColors(0xFFFFD704);
                }
            }
        });
        indicator.setOnTabClickListener(new TabPagerIndicator.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                handleTabClick(position);
            }
        });
        // Moves the indicator to the restored page, which is 0 on a fresh start.
        indicator.setCurrentItem(currentPage);
    }

    /**
     * Empty hooks called by the indicator listeners above; a subclass can override them.
     */
    protected void handleTabClick(int position) {
    }

    protected void handlePageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    protected void handlePageSelected(int position) {
    }

    /**
     * Rebuilds channels exactly as initData does, then forces every page to be recreated.
     */
    public void reloadChannels() {
        // 1610612738: 视频频道, 1610612753: 青少年新闻频道, 其余按新闻频道加载
        switch (channelType) {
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
        if (channelType == 1610612737 || channelType == 1610612753) {
            String newsFineChannelId = String.valueOf(1610612739);
            ChannelInfo newinfo = new ChannelInfo(newsFineChannelId, getString(R.string.news_fine_name));
            List<ChannelInfo> list = new ArrayList<>();
            list.add(0, newinfo);
            if (null != channels) {
                list.addAll(channels);
            }
            channels = list;
        }

        // reset must run before notifyDataSetChanged: with the array now all null, getItemPosition
        // finds no old fragment and returns POSITION_NONE, so the pager drops each old page and
        // calls getItem for the new list; rebinding the indicator then redraws its tabs.
        pagerAdapter.reset();
        pagerAdapter.notifyDataSetChanged();
        indicator.setViewPager(viewPager);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to restore the same page.
        outState.putInt("pageIndex", currentPage);
    }

    /**
     * Holds each page's fragment by position; the array length must match getCount, so reset is
     * needed whenever channels changes size.
     */
    protected class ChannelPagerAdapter extends FragmentStatePagerAdapter {
        private Fragment[] fragments;

        public ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new Fragment[getCount()];
        }

        @Override
        public int getCount() {
            return channels == null ? 0 : channels.size();
        }

        /**
         * Matches by identity, e.g. the fragment held at index 2 returns 2 and stays, while one
         * absent from the array returns POSITION_NONE and is removed.
         */
        @Override
        public int getItemPosition(Object object) {
            for (int i = 0; i < fragments.length; i++) {
                if (object == fragments[i]) {
                    return i;
                }
            }
            return POSITION_NONE;
        }

                /**
                 * Tab text is the name of the channel at the same index.
                 */
                @Override
                public CharSequence getPageTitle(int position) {
                        return channels.get(position).name;
                    }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The superclass either reuses a fragment it already holds or calls getItem; storing
            // the result keeps the array in step with what the pager shows.
            Object item = super.instantiateItem(container, position);
            fragments[position] = (Fragment) item;
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is created once; later calls return the stored fragment.
            if (fragments[position] == null) {
                ChannelInfo channelInfo = channels.get(position);
                // The channel with id "1610612739" gets a NewsTabFragment; every other channel
                // gets a NewsFeedFragment with its own id and name, and a second argument of 14
                // for types 1610612737 and 1610612753, 4 otherwise.
                if (TextUtils.equals(channelInfo.id, String.valueOf(1610612739))) {
                    fragments[position] = new NewsTabFragment();
                }else{
                    fragments[position] = NewsFeedFragment.newInstance(channelType, channelType == 1610612737
                                    || channelType == 1610612753 ? 14 : 4,
                            channelInfo.id, channelInfo.name);
                }
            }
            return fragments[position];
        }

        public void reset() {
            fragments = new Fragment[getCount()];
        }

        public Fragment getExistingFragment(int position) {
            // Returns null for an index past the array or a page not yet created, so callers such
            // as refresh must check the result.
            if (fragments == null || fragments.length <= position) {
                return null;
            }
            return fragments[position];
        }
    }

}
