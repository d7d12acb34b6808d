/*
 * An X5 WebView that applies fixed settings in its only constructor, so every instance starts with
 * scripts, DOM storage, a wide viewport, hidden zoom controls and UTF-8 text.
 */
package com.teldalin.cronus.ui.widget;

import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * <pre>
 *     desc   : 文章页与内嵌网页共用的X5网页，创建时设好页面参数（两个页面都不再设置）
 * </pre>
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        // 服务端的H5页面要用到脚本和本地存储
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 按页面宽度适配屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 可以缩放，但不显示缩放按钮
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Used for pages that declare no encoding of their own.
        settings.setDefaultTextEncodingName("utf-8");
    }
}
