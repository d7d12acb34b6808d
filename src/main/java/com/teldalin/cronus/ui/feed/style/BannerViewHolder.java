/*
 * Shows a looping carousel of focus pictures for one feed item, with a row of indicator squares
 * beneath it. bind copies the item's picture list and update type into fields that PictureAdapter
 * and the page listener read, then picks the starting page and rebuilds one indicator per picture.
 * With two or more pictures, the pager exposes MAX_PAGE_COUNT virtual pages and maps each one to a
 * picture by position modulo the list size, so swiping appears endless. Tapping a page opens a web
 * page, a news screen or a video details screen.
 */
package com.teldalin.cronus.ui.feed.style;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.feed.info.FeedContext;
import com.teldalin.cronus.ui.feed.info.FeedFlags;
import com.teldalin.cronus.ui.news.NewsDetailsActivity;
import com.teldalin.cronus.ui.news.WebEmbedActivity;
import com.teldalin.cronus.ui.video.VideoDetailsActivity;
import com.teldalin.cronus.utils.ThemeUtils;
import com.teldalin.dream.network.model.news.NewsItemInfo;
import com.teldalin.dream.network.model.news.TurnsImageInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.image.DraweeUtils;

public class BannerViewHolder extends BaseViewHolder {
    /**
     * Virtual page count used when there are two or more pictures; with 3 pictures, pages 0, 3, 6
     * and so on all show the first picture.
     */
    public static final int MAX_PAGE_COUNT = 500; // 轮播图实际页码
    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final LayoutInflater inflater;
    private final Resources resources;
    private final PictureAdapter adapter;
    private List<TurnsImageInfo.FocusPictureInfo> focusPictures = new ArrayList<>();
    /**
     * The virtual page last selected; onPageSelected reads it to shrink the previous indicator.
     */
    private int currentPage; // 轮播图指针page
    /**
     * Copied from isHasUpdate on bind: 2 restarts at the first picture and makes the adapter
     * rebuild every page, 1 advances one page, and other values leave the page unchanged.
     */
    private int updateType;  // 轮播图更新类型

    public BannerViewHolder(View view, FeedContext context) {
        super(view, context);
        // Removes the whole-card click listener that BaseViewHolder installed, so only taps on a
        // page open something.
        view.setOnClickListener(null);
        inflater = LayoutInflater.from(context.activity);
        resources = view.getResources();
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        indicator = (LinearLayout) view.findViewById(R.id.indicator);
        adapter = new PictureAdapter();
        viewPager.setAdapter(adapter);
        view.setOnClickListener(null);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Enlarges the square for the newly selected picture to d18 and marks it selected;
                // the modulo maps the virtual page to its indicator child.
                View focusView = indicator.getChildAt(position % focusPictures.size());
                if (focusView != null) {
                    ViewGroup.LayoutParams params = focusView.getLayoutParams();
                    params.width = params.height = (int) resources.getDimension(com.teldalin.dream.utils.R.dimen.d18);
                    focusView.requestLayout();
                    focusView.setSelected(true);
                }
                // Shrinks the previously selected square back to d13 before currentPage moves on.
                focusView = indicator.getChildAt(currentPage % focusPictures.size());
                if (focusView != null) {
                    ViewGroup.LayoutParams params = focusView.getLayoutParams();
                    params.width = params.height = (int) resources.getDimension(com.teldalin.dream.utils.R.dimen.d13);
                    focusView.requestLayout();
                    focusView.setSelected(false);
                }
                currentPage = position;
            }
        });
        ((FrameLayout.LayoutParams) indicator.getLayoutParams()).gravity = context.style == FeedFlags.STYLE_TINT_IMAGE ? Gravity.BOTTOM | Gravity.RIGHT : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicator.requestLayout();
    }

    /**
     * EXTERNAL targets open their URL in WebEmbedActivity; other targets open news or video
     * details by id and type, and any other message type does nothing. These launches use
     * startIntent, so no result listener is registered.
     */
    private void openPicture(TurnsImageInfo.FocusPictureInfo picture) {
        Intent intent;
        if (TextUtils.equals("EXTERNAL", picture.targetType)) {
            intent = new Intent(context.activity, WebEmbedActivity.class);
            intent.putExtra("loadingUrl", picture.targetURL);
            startIntent(intent);
        } else {
            switch (picture.targetMessageType) {
                case NEWS:
                    intent = new Intent(context.activity, NewsDetailsActivity.class);
                    break;
                case VIDEO:
                    intent = new Intent(context.activity, VideoDetailsActivity.class);
                    break;
                default:
                    intent = null;
                    break;
            }
            if (intent != null) {
                intent.putExtra("newsId", picture.targetMessageId);
                intent.putExtra("newsType", picture.targetMessageType);
                startIntent(intent);
            }
        }
    }

    @Override
    public void bind(NewsItemInfo news) {
        super.bind(news);
        // When the item has no pictures, the previous list and update type stay in place.
        if (hasPictures()) {
            TurnsImageInfo imageInfo = newsItem.paraMap.turnsImage;
            focusPictures = imageInfo.focusPictureInfoList;
            updateType = imageInfo.isHasUpdate;
        }
        // Runs before the page is set, so the pager's count matches the new list; with updateType
        // 2, getItemPosition causes every existing page to be recreated.
        adapter.notifyDataSetChanged(); // 这里已经设置了刷新adapter,无需setAdapter
        indicator.removeAllViews();

        if (focusPictures.size() > 1) {
            // 更新轮播图指针
            if (updateType == 2) { // 更新且从第一张开始
                // Jumps to the middle of the virtual range, rounded down to a multiple of the list
                // size so that it shows the first picture: with 3 pictures, 250 - 250 % 3 = 249,
                // and 249 % 3 = 0, which leaves room to swipe either way.
                currentPage = (MAX_PAGE_COUNT / 2) - ((MAX_PAGE_COUNT / 2) % focusPictures.size());
            } else if (updateType == 1) { // 更新且正常轮播
                currentPage += 1;
                // Past MAX_PAGE_COUNT, the position resets to the same first-picture middle page
                // that updateType 2 uses.
                if (currentPage > MAX_PAGE_COUNT) { //轮播次数超出最大值,置轮播中间值
                    currentPage = (MAX_PAGE_COUNT / 2) - ((MAX_PAGE_COUNT / 2) % focusPictures.size());
                }
            } // else 不更新直接轮播
            viewPager.setCurrentItem(currentPage, false);
            for (int i = 0; i < focusPictures.size(); i++) {
                View point = new View(context.activity);
                point.setBackgroundResource(R.drawable.square_color_selector);
                LinearLayout.LayoutParams params;
                // The square for the picture on the current page is built large (d18) and
                // selected; the others are d13, and each has a d20 left margin.
                if (i == (currentPage % focusPictures.size())) {
                    params = new LinearLayout.LayoutParams((int) resources.getDimension(com.teldalin.dream.utils.R.dimen.d18), (int) resources.getDimension(com.teldalin.dream.utils.R.dimen.d18));
                    point.setSelected(true);
                } else {
                    params = new LinearLayout.LayoutParams((int) resources.getDimension(com.teldalin.dream.utils.R.dimen.d13), (int) resources.getDimension(com.teldalin.dream.utils.R.dimen.d13));
                }
                params.leftMargin = (int) resources.getDimension(com.teldalin.dream.utils.R.dimen.d20);
                point.setLayoutParams(params);
                indicator.addView(point);
            }
            if (hasPictures()) {
                // Clearing the item's flag means a later bind of the same item keeps its page
                // instead of moving again; the flag is cleared only when there are two or more
                // pictures.
                newsItem.paraMap.turnsImage.isHasUpdate = 0;
            }
        }
    }

    public boolean hasPictures() {
        return newsItem != null && newsItem.paraMap != null
                && newsItem.paraMap.turnsImage != null
                && newsItem.paraMap.turnsImage.focusPictureInfoList
                != null && newsItem.paraMap.turnsImage.focusPictureInfoList.size() > 0;
    }

    private class PictureAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Two or more pictures give the looping virtual range, one picture gives a single
            // fixed page, and none gives an empty pager.
            return focusPictures.size() > 1 ? MAX_PAGE_COUNT : focusPictures.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that every page is stale, so notifyDataSetChanged
            // rebuilds them with the new pictures.
            if (updateType == 2) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.turns_image_item, null);
            SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.feed_item_image);
            final TextView description = (TextView) view.findViewById(R.id.fine_image_text);
            ThemeUtils.applyGrayFilter(imageView);
            // Maps the virtual position to a real picture: with 4 pictures, page 250 shows picture
            // 2.
            final TurnsImageInfo.FocusPictureInfo picture = focusPictures.get(position % focusPictures.size());
            DraweeUtils.setImageUrl(imageView, picture.picture, false);
            if (!TextUtils.isEmpty(picture.title)) {
                description.setText(picture.title);
                description.setVisibility(View.VISIBLE);
            } else {
                description.setVisibility(View.GONE);
            }

            // The inflated view is both added to the container and returned as the page key, which
            // isViewFromObject compares by identity and destroyItem removes.
            container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPicture(picture);
                }
            });
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
