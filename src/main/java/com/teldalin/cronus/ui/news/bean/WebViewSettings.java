/*
 * Applies one fixed set of WebView settings. With useLocal, the page may use DOM storage,
 * databases, file access and the app cache, and cached content is preferred. Otherwise caching is
 * off and every load goes to the network. JavaScript, single-column layout, no zoom and UTF-8 text
 * are set either way, and a null WebView is left untouched.
 */
package com.teldalin.cronus.ui.news.bean;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView设置工具类
 */
public class WebViewSettings {

    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
    public static void initSettings(WebView webview, boolean useLocal) {
        if (webview != null) {
            final WebSettings webSettings = webview.getSettings();
            if (useLocal) {
                webSettings.setDomStorageEnabled(true);
                webSettings.setDatabaseEnabled(true);
                webSettings.setAllowFileAccess(true);
                webSettings.setAppCacheEnabled(true);
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } else {
                webSettings.setAppCacheEnabled(false);
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setUseWideViewPort(false);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDefaultTextEncodingName("utf-8");
        }
    }
}
