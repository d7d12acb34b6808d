package com.teldalin.cronus.ui.news.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AppBaseActivity;
import com.teldalin.cronus.util.ToastUtil;
import com.teldalin.cronus.ui.news.bean.WebViewSettings;

/**
 * Loads the page given by the "url" intent extra into a WebView and shows a progress bar from the
 * start. Page and progress events go to EmbedWebViewClient and EmbedChromeClient, which get this
 * activity. Pause and resume are passed on to the WebView, and onDestroy destroys it and detaches
 * it before the activity is torn down.
 */
public class WebEmbedActivity extends AppBaseActivity {
    WebView webView = null;
    private String url = null;
    ProgressBar progressBar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_embed);

        webView = (WebView) this.findViewById(R.id.wb_embed_details);
        WebViewSettings.initSettings(webView, false);
        webView.setBackgroundResource(R.color.transparent);
        webView.setWebViewClient(new EmbedWebViewClient(this));
        webView.setWebChromeClient(new EmbedChromeClient(this));
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // With no usable url nothing loads, but the progress bar is still shown below.
        if (!ToastUtil.isEmpty(url)) {
            webView.loadUrl(url);
        }
        // Looked up after loadUrl, which is safe because loadUrl returns at once and client
        // callbacks come later on the main thread.
        progressBar = (ProgressBar) this.findViewById(R.id.pbar_detail_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        this.findViewById(R.id.btn_back).setOnClickListener(new EmbedBackListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing on lifecycle events pauses page work while the activity is in the background.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The parent is read after destroy, so it still relies on the view's parent link.
        webView.destroy();
        ((ViewGroup) webView.getParent()).removeView(webView);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
