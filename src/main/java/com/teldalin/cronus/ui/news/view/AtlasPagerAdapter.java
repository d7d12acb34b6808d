/*
 * Pages through the atlas's photos, reading items, relevantList and inflater from AtlasActivity.
 * It adds one last page for related atlases when that list is non-empty. Each photo page is a
 * drawee tagged with its index. A tap gathers every photo URL and starts ImageShowActivity at the
 * tapped index. It also passes on the atlas's news id and the newsType, categoryIds and tag from
 * the atlas's own intent.
 */
package com.teldalin.cronus.ui.news.view;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldalin.cronus.R;
import com.teldalin.cronus.bean.news.AtlasItemDTOCollectionInfo;

import java.util.ArrayList;

import app.image.DraweeUtils;

/**
 * The atlas's photos, then (when there are any) the page of related atlases. A tap on a photo
 * opens the photos in ImageShowActivity at that one.
 */
class AtlasPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private final AtlasActivity activity;

    AtlasPagerAdapter(AtlasActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // E.g. 5 photos and a non-empty relevant list give 6 pages, with position 5 as the related
        // page. With a null or empty list there are 5 pages.
        boolean relevant = activity.relevantList != null && !activity.relevantList.isEmpty();
        return activity.items.size() + (relevant ? 1 : 0);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page;
        if (position < activity.items.size()) {
            SimpleDraweeView image = new SimpleDraweeView(activity);
            DraweeUtils.setImageUrl(image, activity.items.get(position).image);
            // onClick reads this boxed position back as the index to open.
            image.setTag(position);
            image.setOnClickListener(this);
            page = image;
        } else {
            page = activity.inflater.inflate(R.layout.atlas_relevant_page, container, false);
            page.findViewById(R.id.img_relevant_atlas_back).setOnClickListener(activity);
            // Each build of the related page replaces the activity's grid reference. setupRelevant
            // runs after that so it binds the new grid.
            activity.relevantGrid = (GridView) page.findViewById(R.id.relevant_grid);
            activity.setupRelevant();
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view itself, so it can be removed directly; isViewFromObject
        // relies on the same identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> urls = new ArrayList<>();
        for (AtlasItemDTOCollectionInfo item : activity.items) {
            urls.add(item.image);
        }
        Intent intent = new Intent(activity, ImageShowActivity.class);
        intent.putStringArrayListExtra("urlList", urls);
        intent.putExtra("selectedIndex", (Integer) v.getTag());
        intent.putExtra("newsId", activity.newsId);
        intent.putExtra("newsType", activity.getIntent().getStringExtra("newsType"));
        intent.putExtra("categoryIds", activity.getIntent().getStringExtra("categoryIds"));
        intent.putExtra("tag", activity.getIntent().getStringExtra("tag"));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
