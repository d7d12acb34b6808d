/*
 * Shows a swiping carousel of focus pictures inside a feed row, with a row of small square
 * indicators laid over it. bind takes the picture list and an update flag from the news item,
 * refreshes the pager adapter, rebuilds one indicator per picture and positions the pager. The
 * page-change listener then resizes indicators as the user swipes. With two or more pictures the
 * adapter reports MAX_PAGE_COUNT virtual pages and maps each one to a picture by position modulo
 * list size, so swiping seems endless. Tapping a page goes through openTarget to a web view or to
 * a video or news details screen.
 */
package com.teldalin.cronus.ui.feed.style;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.feed.info.FeedContext;
import com.teldalin.cronus.ui.news.NewsDetailsActivity;
import com.teldalin.cronus.ui.news.WebEmbedActivity;
import com.teldalin.cronus.ui.video.VideoDetailsActivity;
import com.teldalin.cronus.utils.ThemeUtils;
import com.teldalin.dream.network.model.news.NewsItemInfo;
import com.teldalin.dream.network.model.news.TurnsImageInfo;
import com.teldalin.dream.network.model.news.TurnsImageInfo.FocusPictureInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.image.DraweeUtils;

/**
 * 精品推荐轮播
 */
public class FineImageHolder extends ItemViewHolder {
    /**
     * Page count reported when there are two or more pictures. Starting near its middle lets the
     * user swipe in either direction for a long time.
     */
    public static final int MAX_PAGE_COUNT = 500;

    private final LayoutInflater inflater;
    private final Resources resources;

    private final ViewPager viewPager;
    /**
     * Last selected pager page, not a picture index. onPageSelected uses it to shrink the old
     * indicator, and bind resets or advances it.
     */
    private int currentPage;
    private final ImagePagerAdapter adapter;
    private final LinearLayout indicatorLayout;

    /**
     * Copied from the item's isHasUpdate in bind. A value of 2 resets the pager to its middle and
     * makes the adapter drop all pages, 1 advances one page, and any other value keeps the current
     * page.
     */
    private int updateFlag; // 是否已更新
    /**
     * Starts empty, so getCount returns 0 before the first bind. bind replaces it only when the
     * item has at least one picture; otherwise the previous list stays.
     */
    private List<FocusPictureInfo> focusPictures = new ArrayList<>();

    public FineImageHolder(View itemView, FeedContext host) {
        super(itemView, host);
        itemView.setOnClickListener(null);

        inflater = LayoutInflater.from(host.activity);
        resources = itemView.getResources();

        viewPager = itemView.findViewById(R.id.view_pager);
        indicatorLayout = itemView.findViewById(R.id.indicator);

        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);

        itemView.setOnClickListener(null);

        // Enlarges the newly selected indicator to d18 and shrinks the previous one to d13,
        // mapping pages to indicator children by modulo picture count. currentPage must be updated
        // last so the next call knows which indicator to shrink.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                View indicator = indicatorLayout.getChildAt(position % focusPictures.size());
                if (indicator != null) {
                    ViewGroup.LayoutParams params = indicator.getLayoutParams();
                    params.width = params.height = (int) resources.getDimension(com.teldalin.dream.utils.R.dimen.d18);
                    indicator.requestLayout();
                    indicator.setSelected(true);
                }

                indicator = indicatorLayout.getChildAt(currentPage % focusPictures.size());
                if (indicator != null) {
                    ViewGroup.LayoutParams params = indicator.getLayoutParams();
                    params.width = params.height = (int) resources.getDimension(com.teldalin.dream.utils.R.dimen.d13);
                    indicator.requestLayout();
                    indicator.setSelected(false);
                }

                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // Indicators sit at the bottom centre by default, and at the bottom right for one
        // particular host style value.
        int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        if (host.style == 1610612739) {
            gravity = Gravity.RIGHT | Gravity.BOTTOM;
        }
        ((FrameLayout.LayoutParams) indicatorLayout.getLayoutParams()).gravity = gravity;
        indicatorLayout.requestLayout();
    }

    /**
     * EXTERNAL targets open targetURL in WebEmbedActivity. Otherwise VIDEO and NEWS message types
     * open their details screens with id and type extras, and any other type does nothing.
     */
    private void openTarget(FocusPictureInfo info) {
        if (TextUtils.equals("EXTERNAL", info.targetType)) {
            Intent intent = new Intent(host.activity, WebEmbedActivity.class);
            intent.putExtra("loadingUrl", info.targetURL);
            startIntent(intent);
        } else {
            Intent intent = null;
            switch (info.targetMessageType) {
                case VIDEO:
                    intent = new Intent(host.activity, VideoDetailsActivity.class);
                    break;
                case NEWS:
                    intent = new Intent(host.activity, NewsDetailsActivity.class);
                    break;
            }
            if (intent != null) {
                intent.putExtra("newsId", info.targetMessageId);
                intent.putExtra("newsType", info.targetMessageType);
                startIntent(intent);
            }
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // No pictures gives zero pages and one picture gives a single non-looping page; two or
            // more give MAX_PAGE_COUNT virtual pages.
            return focusPictures.size() > 1 ? MAX_PAGE_COUNT : focusPictures.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager destroy and rebuild every page on
            // notifyDataSetChanged, so a list flagged as updated is redrawn. Otherwise existing
            // page views are kept.
            return updateFlag == 2 ? POSITION_NONE : super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is added to the container here, as PagerAdapter expects, and the view
            // itself is the key object that isViewFromObject matches.
            View itemView = inflater.inflate(R.layout.turns_image_item, null);
            SimpleDraweeView imageView = itemView.findViewById(R.id.feed_item_image);
            TextView textView = itemView.findViewById(R.id.fine_image_text);
            ThemeUtils.applyGrayFilter(imageView);
            // A virtual page maps to a real picture by modulo; with 3 pictures, page 251 shows
            // picture 251 % 3 = 2.
            final FocusPictureInfo info = focusPictures.get(position % focusPictures.size());
            DraweeUtils.setImageUrl(imageView, info.picture, false);
            if (!TextUtils.isEmpty(info.title)) {
                textView.setText(info.title);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
            container.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTarget(info);
                }
            });
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void bind(NewsItemInfo newsItem) {
        // The base bind stores newsItem, which hasPictures reads just below.
        super.bind(newsItem);

        if (hasPictures()) {
            TurnsImageInfo turnsImage = newsItem.paraMap.turnsImage;
            focusPictures = turnsImage.focusPictureInfoList;
            updateFlag = turnsImage.isHasUpdate;
        }

        // Refreshed before setCurrentItem so the pager sees the new page count and, with
        // updateFlag 2, discards stale pages.
        adapter.notifyDataSetChanged();
        // Indicators are rebuilt from scratch on every bind.
        indicatorLayout.removeAllViews();

        // With zero or one picture, no indicators are drawn and the pager position is left
        // unchanged.
        if (focusPictures.size() > 1) {
            if (updateFlag == 2) {
                // The middle page is rounded down to a multiple of the picture count so the
                // carousel starts on picture 0. With 3 pictures, 250 - 250 % 3 = 249.
                currentPage = MAX_PAGE_COUNT / 2;
                currentPage -= currentPage % focusPictures.size();
            } else if (updateFlag == 1) {
                // Moves forward one page; once past MAX_PAGE_COUNT it wraps back to the aligned
                // middle.
                currentPage++;
                if (currentPage > MAX_PAGE_COUNT) {
                    currentPage = MAX_PAGE_COUNT / 2;
                    currentPage -= currentPage % focusPictures.size();
                }
            }
            // Jumps without animation. If onPageSelected fires here, the old indicators were
            // already removed, so getChildAt returns null and nothing is resized.
            viewPager.setCurrentItem(currentPage, false);
            for (int i = 0; i < focusPictures.size(); ++i) {
                View view = new View(host.activity);
                view.setBackgroundResource(R.drawable.square_color_selector);
                LinearLayout.LayoutParams params;
                // The enlarged, selected indicator is the one whose index matches the current
                // page's picture.
                if (i == currentPage % focusPictures.size()) {
                    params = new LinearLayout.LayoutParams((int) resources.getDimension(com.teldalin.dream.utils.R.dimen.d18), (int) resources.getDimension(com.teldalin.dream.utils.R.dimen.d18));
                    view.setSelected(true);
                } else {
                    params = new LinearLayout.LayoutParams((int) resources.getDimension(com.teldalin.dream.utils.R.dimen.d13), (int) resources.getDimension(com.teldalin.dream.utils.R.dimen.d13));
                }
                params.leftMargin = (int) resources.getDimension(com.teldalin.dream.utils.R.dimen.d20);
                view.setLayoutParams(params);
                indicatorLayout.addView(view);
            }

            if (hasPictures()) {
                // Clearing the flag on the model means rebinding the same item keeps the current
                // page instead of resetting or advancing again.
                newsItem.paraMap.turnsImage.isHasUpdate = 0;
            }
        }
    }

    /**
     * True only when the bound item has a non-null, non-empty focus picture list. This keeps bind
     * from replacing focusPictures with null or empty data.
     */
    public boolean hasPictures() {
        return newsItem != null && newsItem.paraMap != null && newsItem.paraMap.turnsImage != null && newsItem.paraMap.turnsImage.focusPictureInfoList != null && 0 < newsItem.paraMap.turnsImage.focusPictureInfoList.size();
    }
}
