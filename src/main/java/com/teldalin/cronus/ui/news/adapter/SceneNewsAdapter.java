/*
 * Holds the LayoutInfo rows of a scene screen and draws each one through NewsListAdapter's shared
 * row binding. A row's item is the first entry of its newsSummaryInfoList. A row without one is a
 * heading: it is disabled and shows a fixed title. open remembers the news whose details screen it
 * starts. handleActivityResult hands that news and the result to NewsListAdapter.applyResult and
 * sets dirty when the call reports a change; the owner reads and clears dirty.
 */
package com.teldalin.cronus.ui.news.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teldalin.cronus.bean.news.LayoutInfo;
import com.teldalin.cronus.bean.news.NewsSummaryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a scene screen: its news, the games and videos of the static data (which open their
 * link) and the videos' heading. A result from a details screen marks the list dirty; the screen
 * refreshes it when it comes back.
 */
public class SceneNewsAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Rows in display order. Every position argument indexes straight into this list, so a
     * position out of range throws.
     */
    private final List<LayoutInfo> layoutInfos = new ArrayList<>();
    private boolean dirty;
    /**
     * The news whose details screen is open, until its result comes back.
     */
    private NewsSummaryInfo openedNews;

    /**
     * Its caller passes false; nothing in it tells what true would choose.
     */
    public SceneNewsAdapter(Activity activity, boolean unusedFlag) {
        this.activity = activity;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public LayoutInfo getLayoutInfo(int position) {
        return layoutInfos.get(position);
    }

    public void addItem(LayoutInfo layoutInfo) {
        layoutInfos.add(layoutInfo);
    }

    /**
     * Shifts the row at position and every later row down by one. A position equal to the size
     * appends.
     */
    public void insertItem(int position, LayoutInfo layoutInfo) {
        layoutInfos.add(position, layoutInfo);
    }

    /**
     * The row's item; null for a heading.
     */
    private NewsSummaryInfo news(int position) {
        List<NewsSummaryInfo> list = layoutInfos.get(position).newsSummaryInfoList;
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    @Override
    public int getCount() {
        return layoutInfos.size();
    }

    @Override
    public LayoutInfo getItem(int position) {
        return layoutInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids move when rows are inserted.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return news(position) != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsSummaryInfo news = news(position);
        // A heading is bound with the fixed title and a news row with its own title. convertView
        // is passed on for reuse.
        return NewsListAdapter.bindRow(convertView, parent, news, news == null ? "视频" : news.title);
    }

    /**
     * A game opens its link (kept as its image's key), a video its link (kept as its summary), news
     * its details screen as part of the scene.
     */
    public void open(int position, String sceneId) {
        NewsSummaryInfo news = news(position);
        if (news == null) {
            return;
        }
        if (news.newsType == NewsSummaryInfo.NewsType.SCENE_GAME) {
            // A game row needs at least one image entry, because its link is read from the first
            // one.
            NewsListAdapter.openLink(activity, news.title, news.newsImageInfoList.get(0).key);
        } else if (news.newsType == NewsSummaryInfo.NewsType.SCENE_VIDEO) {
            NewsListAdapter.openLink(activity, news.title, news.summary);
        } else {
            // Remembered so that the details screen's result can be applied to this item.
            openedNews = news;
            NewsListAdapter.openDetails(activity, news, NewsSummaryInfo.ParentType.SCENE.name(), sceneId);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (NewsListAdapter.applyResult(openedNews, requestCode, resultCode, data)) {
            dirty = true;
        }
        // Cleared after every result, changed or not, so a later result cannot be applied to an
        // item from an earlier open.
        openedNews = null;
    }
}
