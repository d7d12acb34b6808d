/*
 * Common base for the app's activities: it inherits loading-screen behavior from LoadingActivity
 * and answers both NewsCallback events with empty bodies, so a subclass overrides only the ones it
 * handles.
 */
package com.teldalin.cronus.ui.base;

import android.os.Bundle;

import app.callback2.NewsCallback;
import com.teldalin.dream.network.model.news.NewsItemInfo;
import com.teldalin.dream.widget.base.LoadingActivity;

public abstract class BaseActivity extends LoadingActivity implements NewsCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDeleteClicked(NewsItemInfo item) {

    }

    @Override
    public void onReloadRequested(boolean refresh) {

    }
}
