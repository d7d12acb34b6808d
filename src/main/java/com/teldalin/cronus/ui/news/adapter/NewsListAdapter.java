/*
 * Holds search results in its own list, filled through clear and addAll. Each row is bound by the
 * static bindRow after every occurrence of the keyword in the title is coloured with the app's
 * main colour. open records the tapped item and starts DetailsActivity for a result. The host
 * activity must forward its onActivityResult here, where applyResult copies the returned comment
 * count into that item. The static helpers take all their data as arguments and use none of this
 * adapter's state.
 */
package com.teldalin.cronus.ui.news.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldalin.cronus.R;
import com.teldalin.cronus.bean.news.NewsSummaryInfo;
import com.teldalin.cronus.ui.news.WebEmbedActivity;
import com.teldalin.cronus.ui.news.view.DetailsActivity;

import java.util.ArrayList;
import java.util.List;

import app.image.DraweeUtils;

/**
 * The older news list (search results): one row a news item, the keyword marked in the titles. A
 * tap opens the details screen, whose comment count comes back to the row.
 */
public class NewsListAdapter extends BaseAdapter {

    /**
     * The request code used to start the details screen. applyResult ignores results carrying any
     * other code.
     */
    static final int REQUEST_DETAILS = 1;

    private final Activity activity;
    /**
     * Changed only through clear and addAll. Neither notifies, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    private final List<NewsSummaryInfo> newsList = new ArrayList<>();
    /**
     * A null or empty keyword means nothing is marked.
     */
    private String keyword;
    /**
     * The item whose details screen is open, until its result comes back.
     */
    private NewsSummaryInfo openedNews;

    /**
     * Its callers pass false and null; nothing in them tells what other values would choose.
     */
    public NewsListAdapter(Activity activity, boolean unusedFlag, Object unusedListener) {
        this.activity = activity;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void clear() {
        newsList.clear();
    }

    public void addAll(List<NewsSummaryInfo> list) {
        newsList.addAll(list);
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public NewsSummaryInfo getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsSummaryInfo news = newsList.get(position);
        // A null title becomes an empty string, so the spans and the row still work.
        SpannableString title = new SpannableString(news.title == null ? "" : news.title);
        // The empty check matters. indexOf with an empty string matches at every index, and at the
        // end of the title it keeps returning the length, so the loop would never stop.
        if (keyword != null && !keyword.isEmpty()) {
            // Searching again from at + 1 also finds overlapping matches. For keyword aa in aaa,
            // indices 0 to 2 and 1 to 3 are both marked.
            for (int at = title.toString().indexOf(keyword); at >= 0; at = title.toString().indexOf(keyword, at + 1)) {
                // Each match gets a new span object, because setting the same span object again
                // would move it rather than add a second one.
                title.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_app_main)), at,
                        at + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return bindRow(convertView, parent, news, title);
    }

    /**
     * A row: the first image (if any), the title (grey once read), the origin and comment count.
     */
    static View bindRow(View convertView, ViewGroup parent, NewsSummaryInfo news, CharSequence title) {
        // A recycled row is reused as it is. Every field it shows is set again below, so nothing
        // of its previous item remains.
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.news_list_item, parent, false);
        SimpleDraweeView image = (SimpleDraweeView) row.findViewById(R.id.img_news_list_image);
        // For a null news, the row gets no image, the unread title colour and no info line.
        boolean hasImage = news != null && news.newsImageInfoList != null && !news.newsImageInfoList.isEmpty();
        image.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        if (hasImage) {
            // Only the first image is shown, however many the item has.
            DraweeUtils.setImageUrl(image, news.newsImageInfoList.get(0).url);
        }
        TextView titleView = (TextView) row.findViewById(R.id.txt_news_list_title);
        titleView.setText(title);
        // Grey for read items and near black otherwise. Both cases are set because rows are
        // recycled.
        titleView.setTextColor(news != null && news.hasRead ? 0xFF999999 : 0xFF222222);
        TextView infoView = (TextView) row.findViewById(R.id.txt_news_list_info);
        // Rows without a newsId hide the info line. With origin X and 12 comments the line reads X
        // 12评论, and with no origin it reads just 12评论.
        boolean isNews = news != null && news.newsId != null;
        infoView.setVisibility(isNews ? View.VISIBLE : View.GONE);
        if (isNews) {
            infoView.setText((news.origin == null ? "" : news.origin + "  ") + news.commentTotalCount + "评论");
        }
        return row;
    }

    public void open(int position) {
        // Remembered until onActivityResult, which is where the returned count is applied.
        openedNews = newsList.get(position);
        // The item's own parent type and id are passed here. openDetails lets other callers supply
        // different ones.
        openDetails(activity, openedNews, name(openedNews.parentType), openedNews.parentId);
    }

    /**
     * Opens the details screen for a result, with the extras it reads.
     */
    static void openDetails(Activity activity, NewsSummaryInfo news, String parentType, String parentId) {
        // Enum extras are sent as their names, or as null when unset. newsSourceType is passed as
        // it is.
        Intent intent = new Intent(activity, DetailsActivity.class)
                .putExtra("newsId", news.newsId)
                .putExtra("newsType", name(news.newsType))
                .putExtra("parentType", parentType)
                .putExtra("parentId", parentId)
                .putExtra("categoryIds", news.categoryIds)
                .putExtra("tag", news.tag)
                .putExtra("summary", news.summary)
                .putExtra("layoutType", name(news.layoutType))
                .putExtra("commentLevel", name(news.commentLevel))
                .putExtra("sourceType", news.newsSourceType);
        // Started for a result so that the comment count can come back under REQUEST_DETAILS.
        activity.startActivityForResult(intent, REQUEST_DETAILS);
    }

    /**
     * Opens a link (a game or a video of the scenes) in the web screen.
     */
    static void openLink(Activity activity, String title, String link) {
        activity.startActivity(new Intent(activity, WebEmbedActivity.class)
                .putExtra("pageTitle", title).putExtra("loadingUrl", link));
    }

    /**
     * A null-safe name(): an unset enum becomes a null extra instead of throwing.
     */
    static String name(Enum<?> value) {
        return value == null ? null : value.name();
    }

    /**
     * The details screen gives back its comment count, which the opened item takes.
     *
     * @return whether the item changed
     */
    static boolean applyResult(NewsSummaryInfo news, int requestCode, int resultCode, Intent data) {
        // Any of these cases leaves the item as it was: another request code, a cancelled screen,
        // no opened item, no data, or no commentCount extra.
        if (requestCode != REQUEST_DETAILS || resultCode != Activity.RESULT_OK || news == null || data == null
                || !data.hasExtra("commentCount")) {
            return false;
        }
        // The default 0 is never used, because the extra was checked to exist above.
        news.commentTotalCount = data.getIntExtra("commentCount", 0);
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is refreshed only when the item actually changed.
        if (applyResult(openedNews, requestCode, resultCode, data)) {
            notifyDataSetChanged();
        }
        // Cleared after every result, even one for another request, so a later result finds no
        // item and changes nothing.
        openedNews = null;
    }
}
