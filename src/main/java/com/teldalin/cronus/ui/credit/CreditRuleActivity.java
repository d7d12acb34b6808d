/*
 * Shows one web page, taken from the url extra, in a WebView. The title bar takes its text from
 * the page's own title as the page loads, and the screen closes with a slide to the right.
 */
package com.teldalin.cronus.ui.credit;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AppBaseActivity;

/**
 * A page of the credit rules (a task's page, the rules, the strategy, the newbie rules): the web
 * page at the extra "url", titled by the page.
 */
public class CreditRuleActivity extends AppBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_rule);
		final TextView titleView = (TextView) findViewById(R.id.txt_center_title_bar_title);
		findViewById(R.id.img_center_title_bar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.web_rule);
		// With a WebViewClient set, links the page follows load in this view instead of opening
		// outside the app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// This is called again for each page the view loads, so the title follows
				// navigation.
				titleView.setText(title);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void finish() {
		// Overriding finish gives every close, whether by back key or by the title bar button, the
		// same slide-out animation.
		super.finish();
		overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_left, com.teldalin.dream.utils.R.anim.slide_out_right);
	}
}
