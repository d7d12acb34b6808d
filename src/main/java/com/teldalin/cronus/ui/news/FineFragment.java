/*
 * Hosts two feed pages in one container and shows one at a time. loadData creates or reattaches
 * both under fixed tags in the child fragment manager, and switchTab toggles between them with a
 * fade. Visibility changes and activity results go only to the page at currentIndex, and they are
 * dropped until loadData has filled fragments.
 */
package com.teldalin.cronus.ui.news;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.base.BaseFragment;
import com.teldalin.cronus.ui.feed.FeedFragment;

public class FineFragment extends BaseFragment {

    private FragmentManager childFragmentManager;
    /**
     * Slots 0 and 1 match the tags in loadData; null until loadData runs.
     */
    private Fragment fragments[];
    /**
     * Only 0 or 1 is ever assigned.
     */
    private int currentIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fine;
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void loadData() {
        childFragmentManager = getChildFragmentManager();
        String[] tag = {"fragment:fine", "fragment:find"};
        fragments = new Fragment[2];
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        for (int i = 0; i < 2; i++) {
            // Reusing a child already registered under its tag, as after state restore, keeps a
            // second copy out of the container; only missing pages are created and added.
            fragments[i] = childFragmentManager.findFragmentByTag(tag[i]);
            if (fragments[i] == null) {
                // the first argument is the channel id, also passed as its string form
                switch (i) {
                    case 0:
                        fragments[i] = FeedFragment.newInstance(1610612739, 12, String.valueOf(1610612739), getString(R.string.news_fine_name));
                        break;
                    case 1:
                        fragments[i] = FeedFragment.newInstance(1610612740, 14, String.valueOf(1610612740), getString(R.string.news_fine_name));
                        break;
                }
                ft.add(R.id.container_fine, fragments[i], tag[i]);
            }
            // With currentIndex 0, the first pass shows page 0 with a true hint and the second
            // hides page 1 with a false one, so the hint follows what is on screen.
            if (i == currentIndex) {
                ft.show(fragments[i]);
                fragments[i].setUserVisibleHint(true);
            } else {
                ft.hide(fragments[i]);
                fragments[i].setUserVisibleHint(false);
            }
        }
        ft.commit();
    }

    @Override
    protected void onUserVisibleChanged(boolean showVisible) {
        if (fragments != null && fragments[currentIndex] != null) {
            fragments[currentIndex].setUserVisibleHint(showVisible);
        }
    }

    @Override
    public void refresh() {
        // On the second page a refresh goes back to the first, and switchTab refreshes that page
        // itself.
        if (currentIndex == 1) {
            switchTab();
        } else {
            ((FeedFragment) fragments[currentIndex]).refresh();
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragments != null && fragments[currentIndex] != null) {
            fragments[currentIndex].onActivityResult(requestCode, resultCode, data);
        }
    }

    public void switchTab() {
        try {
            // Returns early while the activity finishes; any exception in the switch is printed
            // rather than rethrown.
            if (getActivity().isFinishing()) {
                return;
            }
            FragmentTransaction ft = childFragmentManager.beginTransaction();
            ft.setCustomAnimations(com.teldalin.dream.utils.R.anim.alpha_in, com.teldalin.dream.utils.R.anim.alpha_out);
            // From 0, page 0 is hidden, page 1 is shown and the index becomes 1; from 1 the
            // reverse happens.
            switch (currentIndex) {
                case 0:
                    ft.hide(fragments[0]);
                    ft.show(fragments[1]);
                    fragments[0].setUserVisibleHint(false);
                    fragments[1].setUserVisibleHint(true);
                    currentIndex = 1;
                    break;
                case 1:
                    ft.hide(fragments[1]);
                    ft.show(fragments[0]);
                    fragments[0].setUserVisibleHint(true);
                    fragments[1].setUserVisibleHint(false);
                    currentIndex = 0;
                    break;
            }
            // currentIndex is already updated here, so the refresh that follows targets the newly
            // shown page.
            ft.commit();
            ((FeedFragment) fragments[currentIndex]).refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
