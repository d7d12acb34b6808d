/*
 * Keeps two NewsFeedFragment children in one container, with exactly one shown at a time and
 * currentIndex (0 or 1) naming the visible one. initData creates or recovers both children and
 * shows the one at currentIndex. switchTab toggles between them with a fade, moves the visibility
 * hints and refreshes the newly shown feed. Activity results and visibility changes go only to the
 * visible child, and refresh always ends with feed 0 shown and refreshed.
 */
package com.teldalin.cronus.ui.news;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.base.BaseFragment;
import com.teldalin.cronus.ui.feed.NewsFeedFragment;

/**
 * Holds two feed fragments and switches between them.
 */
public class NewsTabFragment extends BaseFragment {

    private FragmentManager childFragmentManager;
    private Fragment[] tabFragments;
    /**
     * Index into tabFragments of the shown child; it starts at 0 for every new instance.
     */
    private int currentIndex = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // tabFragments is null until initData runs, and only the visible child receives the
        // result.
        if (tabFragments != null) {
            Fragment fragment = tabFragments[currentIndex];
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fine;
    }

    @Override
    protected void initView(View rootContainer) {
    }

    @Override
    protected void initData() {
        this.childFragmentManager = getChildFragmentManager();

        // Each tag sits at the same index as its child in tabFragments, so a recreated fragment
        // finds its existing children by tag instead of adding duplicates.
        String[] tags = new String[]{
                "fragment:fine",
                "fragment:find"};

        tabFragments = new Fragment[2];

        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();

        for (int i = 0; i < 2; i++) {
            tabFragments[i] = childFragmentManager.findFragmentByTag(tags[i]);
            // Only children that the child fragment manager does not already hold are created and
            // added; the two differ in their ids and in the second argument.
            if (tabFragments[i] == null) {
                if (i == 0) {
                    tabFragments[i] = NewsFeedFragment.newInstance(1610612739, 12, String.valueOf(1610612739), getString(R.string.news_fine_name));
                } else if (i == 1) {
                    tabFragments[i] = NewsFeedFragment.newInstance(1610612740, 14, String.valueOf(1610612740), getString(R.string.news_fine_name));
                }
                fragmentTransaction.add(R.id.container_fine, tabFragments[i], tags[i]);
            }

            // Recovered children are shown or hidden here too, so the visible child always matches
            // currentIndex.
            if (i == currentIndex) {
                // Show the fragment
                fragmentTransaction.show(tabFragments[i]);
                tabFragments[i].setUserVisibleHint(true);
            } else {
                // Hide the fragment
                fragmentTransaction.hide(tabFragments[i]);
                tabFragments[i].setUserVisibleHint(false);
            }
        }

        // commit the fragment operations
        fragmentTransaction.commit();
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        if (tabFragments != null) {
            Fragment fragment = tabFragments[currentIndex];
            if (fragment != null) {
                fragment.setUserVisibleHint(visible);
            }
        }
    }

    @Override
    public void refresh() {
        // From feed 1 this switches back to feed 0, and switchTab then refreshes it; from feed 0
        // it only refreshes that feed.
        if (currentIndex == 1) {
            switchTab();
        } else {
            ((NewsFeedFragment) tabFragments[currentIndex]).refresh();
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void switchTab() {

        try {
            // No transaction starts once the activity is finishing; a null getActivity() also ends
            // up in the catch below.
            if (getActivity().isFinishing()) {
                return;
            }
            FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(com.teldalin.dream.utils.R.anim.alpha_in, com.teldalin.dream.utils.R.anim.alpha_out);

            // Toggles 0 to 1 or 1 to 0, hiding the old child, showing the other one and moving the
            // visibility hints the same way.
            if (currentIndex == 0) {
                fragmentTransaction.hide(tabFragments[0]);
                fragmentTransaction.show(tabFragments[1]);

                tabFragments[0].setUserVisibleHint(false);
                tabFragments[1].setUserVisibleHint(true);

                currentIndex = 1;
            } else if (currentIndex == 1) {
                fragmentTransaction.hide(tabFragments[1]);
                fragmentTransaction.show(tabFragments[0]);

                tabFragments[0].setUserVisibleHint(true);
                tabFragments[1].setUserVisibleHint(false);

                currentIndex = 0;
            }

            // commit the fragment operations
            fragmentTransaction.commit();

            ((NewsFeedFragment) tabFragments[currentIndex]).refresh();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
