/*
 * Base fragment that answers NewsCallback and the tab hooks selectTab and refresh with empty
 * bodies; TabFragment overrides selectTab and refresh, while delete and reload events do nothing
 * unless a subclass overrides them.
 */
package com.teldalin.cronus.ui.base;

import app.callback2.NewsCallback;
import com.teldalin.dream.network.model.news.NewsItemInfo;

public abstract class BaseFragment extends com.teldalin.dream.widget.base.BaseFragment implements NewsCallback {

    @Override
    public void onDeleteClicked(NewsItemInfo item) {

    }
    public void selectTab(int position) {
    }

    public void refresh() {
    }

    @Override
    public void onReloadRequested(boolean refresh) {
    }
}
