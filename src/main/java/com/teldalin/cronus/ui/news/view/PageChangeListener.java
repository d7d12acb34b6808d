/*
 * Page listener that writes the one-based position over the url count into
 * ImageShowActivity.pageNumber; page index 1 of 5 urls shows 2/5.
 */
package com.teldalin.cronus.ui.news.view;

import android.support.v4.view.ViewPager;

/**
 * Keeps ImageShowActivity's page counter ("2/5") on the image shown.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final ImageShowActivity activity;

    PageChangeListener(ImageShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.pageNumber.setText((position + 1) + "/" + activity.urls.size());
    }
}
