/*
 * Hosts a web page in an X5WebView from the smtt SDK, built in code and added to the web_container
 * view, with back, close, a title and a load progress bar. initData reads the title and
 * "loadingUrl" extras and sets the window format and hardware acceleration. initView wires the
 * title bar and the progress bar before calling initWebView, because the web view's clients use
 * the progress bar. Non-web links and downloads are handed to other apps, file uploads go through
 * a system picker answered in onActivityResult, and every finish() first starts the main activity.
 */
package com.teldalin.cronus.ui.news;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.base.BaseActivity;
import com.teldalin.cronus.ui.widget.X5WebView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.activity.ActivityStack;

public class WebEmbedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that marks the picker result meant for the page's file callbacks.
     */
    private static final int FILE_CHOOSER_REQUEST = 1;

    private ViewGroup webContainer;
    private X5WebView webView;
    private ProgressBar progressBar;
    private View closeButton;
    /**
     * Pending callback from the older single-file chooser hook; it is null when no chooser is
     * open.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Pending callback from onShowFileChooser; it receives an array of picked files, or null.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private String pageTitle;
    private String url;

    private void initWebView() {
        webView = new X5WebView(this);
        webContainer = (ViewGroup) findViewById(R.id.web_container);
        webContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress bar is hidden once a page finishes and is never shown again by this
                // class.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Non-web schemes are handed to other apps
                    if (!url.startsWith("http") && !url.startsWith("https")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                // Progress values above 100 are ignored.
                if (progress <= 100) {
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                filePathCallback = callback;
                chooseFile();
                // Returning true tells the WebView that the app has taken the callback and will
                // answer it in onActivityResult.
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                fileCallback = valueCallback;
                chooseFile();
            }
        });
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength));
        webView.loadUrl(url);
    }

    private void onDownloadStart(String url, String userAgent,
                                 String contentDisposition, String mimetype, long contentLength) {
        // Downloads are not saved here; the file URL is handed to whatever app views it, and a
        // failure to start one is only logged.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // Runs on every exit through finish(), including the back and close buttons, so the main
        // activity is started before this one closes.
        ActivityStack.startMainActivity(WebEmbedActivity.this);
        super.finish();
    }

    private void chooseFile() {
        // Any openable content type may be picked, and the system chooser is shown without a
        // title.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST);
    }

    /**
     * The page gets the picked file, or null when the chooser was cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_REQUEST) {
            // A cancelled pick or missing data gives null, and the array callback then receives
            // null rather than an empty array.
            Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
                // Each callback is answered once and then cleared, so a later chooser request
                // starts with no stale callback.
                filePathCallback = null;
            }
            if (fileCallback != null) {
                fileCallback.onReceiveValue(uri);
                fileCallback = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_title_back) {
            // Back steps through the page history first and finishes only when there is none;
            // close always finishes.
            if (webView != null
                    && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.img_title_close) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {

        // The view is detached from its container before it is destroyed, and the field is nulled
        // so later lifecycle calls skip it.
        if (webContainer != null) {
            webContainer.removeView(webView);
        }

        if (webView != null) {
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the back button: go back in the page
        // history when possible, otherwise fall back to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && webView != null
                && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_embed;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        pageTitle = intent.getStringExtra("pageTitle");
        url = intent.getStringExtra("loadingUrl");
    }

    @Override
    protected void initView() {
        findViewById(R.id.img_title_back).setOnClickListener(this);

        TextView titleView = (TextView) findViewById(R.id.text_title_word);
        titleView.setText(pageTitle);

        closeButton = findViewById(R.id.img_title_close);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this);

        // Must be assigned before initWebView, because the web view's clients update this bar.
        progressBar = findViewById(R.id.loading_progress);

        initWebView();
    }
}
