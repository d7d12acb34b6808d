/*
 * Keeps AtlasActivity's title, caption, bars and barrage in step with the page the ViewPager lands
 * on. Pages 0 to items.size() - 1 are photos, and any later page is the related page. The
 * relevantShown flag remembers which of the two modes the screen is in. Because of that flag, the
 * hide or show animations run once per crossing between a photo and the related page, not on every
 * page change.
 */
package com.teldalin.cronus.ui.news.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.teldalin.cronus.util.CreditStore;

/**
 * A photo page shows its number and caption; the related page after the last photo hides the
 * bars and the barrage, which come back on the way back.
 */
class PagerChangeListener implements ViewPager.OnPageChangeListener {

    private final AtlasActivity activity;
    /**
     * True while the bars and barrage are hidden for the related page, and false while a photo
     * shows.
     */
    private boolean relevantShown;

    PagerChangeListener(AtlasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // With 5 items, position 2 shows "3/5 " and the title, while position 5 is the related
        // page.
        int size = activity.items.size();
        if (position < size) {
            activity.titleText.setText((position + 1) + "/" + size + " " + " " + activity.toHalfWidth(activity.title));
            // Page 0 shows the atlas's own description instead of its first item's description.
            activity.detailsText.setText(activity.toHalfWidth(position == 0 ? activity.description
                    : activity.items.get(position).description));
            if (relevantShown) {
                relevantShown = false;
                activity.fadeView(0, 1, activity.pagerBar, View.VISIBLE);
                activity.fadeView(0, 1, activity.detailsScroll, View.VISIBLE);
                activity.slideView(1, 0, activity.toolBar, View.VISIBLE);
                // The barrage restarts only if it is not switched off in CreditStore.
                if (!CreditStore.barrageOff) {
                    activity.danmuController.start(activity.comments);
                }
            }
        } else if (!relevantShown) {
            relevantShown = true;
            activity.fadeView(1, 0, activity.pagerBar, View.GONE);
            activity.fadeView(1, 0, activity.detailsScroll, View.GONE);
            activity.slideView(0, 1, activity.toolBar, View.GONE);
            activity.danmuController.stop();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
