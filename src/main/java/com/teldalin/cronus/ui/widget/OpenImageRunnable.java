/*
 * Builds an intent from the fields of a NewsDetailWebview and starts ImageShowActivity from that
 * webview's activity with a slide-from-right transition.
 */
package com.teldalin.cronus.ui.widget;

import android.content.Intent;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.news.view.ImageShowActivity;

/**
 * Opens the article's images in ImageShowActivity at the one that was tapped.
 */
class OpenImageRunnable implements Runnable {

    private final NewsDetailWebview webView;
    private final int index;

    OpenImageRunnable(NewsDetailWebview webView, int index) {
        this.webView = webView;
        this.index = index;
    }

    @Override
    public void run() {
        Intent intent = new Intent(webView.activity, ImageShowActivity.class);
        // The whole image list goes along, and index marks where to start; categoryIds come from
        // the webview's detailInfo, which must be set by then.
        intent.putStringArrayListExtra("urlList", webView.imageSrcList);
        intent.putExtra("selectedIndex", index);
        intent.putExtra("newsId", webView.newsId);
        intent.putExtra("newsType", webView.newsType);
        intent.putExtra("categoryIds", webView.detailInfo.categoryIds);
        intent.putExtra("tag", webView.newsTag);
        webView.activity.startActivity(intent);
        // Must come after startActivity to apply to that launch.
        webView.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
