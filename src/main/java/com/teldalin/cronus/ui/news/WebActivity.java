/*
 * Shows a web page in a plain WebView with a back button and a title. The page address and title
 * come from the "loadingUrl" and "pageTitle" intent extras. initData builds the final URL, and
 * initView configures the WebView and loads it.
 */
package com.teldalin.cronus.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.base.BaseActivity;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private TextView titleView;
    private String pageTitle;
    private String url;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_title_back) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        pageTitle = intent.getStringExtra("pageTitle");
        url = intent.getStringExtra("loadingUrl");
        // Appends a timestamp parameter, joined with & when a query already exists: page?x=1
        // becomes page?x=1&t=<millis>, and page becomes page?t=<millis>.
        url += (url != null && url.contains("?") ? "&t=" : "?t=") + System.currentTimeMillis();
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.web_container);
        titleView = (TextView) findViewById(R.id.text_title_word);
        findViewById(R.id.img_title_back).setOnClickListener(this);

        // Set up WebView
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Wide viewport with overview mode lays the page out at its own width and starts zoomed
        // out to fit the screen; pinch zoom works without on-screen buttons.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Cached copies are used even when expired, but the t parameter changes on each open, so
        // the page's own URL does not match an earlier cache entry.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDefaultTextEncodingName("utf-8");

        webView.loadUrl(url);
        titleView.setText(pageTitle);
    }
}
