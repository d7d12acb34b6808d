/*
 * Pager adapter over ImageShowActivity.urls that builds one PhotoView per page and keeps
 * activity.photoViews in step with the live pages, adding a view when its page is created and
 * removing it when its page is destroyed.
 */
package com.teldalin.cronus.ui.news.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.teldalin.cronus.ui.widget.PhotoView;

/**
 * ImageShowActivity's pages: one zoomable PhotoView per image url.
 */
class ImagePagerAdapter extends PagerAdapter {

    private final ImageShowActivity activity;

    ImagePagerAdapter(ImageShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Reads the activity's list on every call, so a change to urls also needs
        // notifyDataSetChanged.
        return activity.urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView view = new PhotoView(activity);
        view.setImageUrl(activity.urls.get(position));
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Keyed by position so the activity can reach the view of a live page; pages the pager has
        // destroyed have no entry.
        activity.photoViews.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        activity.photoViews.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
