/*
 * Hosts a mall web page in a WebView and turns special links and script calls from that page into
 * native actions: opening nested pages, going back, refreshing, sharing, dialing and login. Each
 * instance is pushed onto a static stack in onCreate and removed in closeActivity or
 * onBackPressed, so handleUrl can close the current page, pop back to the root or flag the other
 * pages for reload. When no url extra is given, the page address is fetched through RemoteApi and
 * signed with an MD5 of nonce and timestamp before loading. Login results (100, 101) and child
 * page results (102) return through onActivityResult, and onResume then chooses between a full
 * load, a reload or notifying the page.
 */
package com.teldalin.cronus.ui.credit;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AccountManager;
import com.teldalin.cronus.remote.RemoteApi;
import com.teldalin.cronus.ui.center.LoginActivity;
import com.teldalin.cronus.ui.options.OptionActions;
import com.teldalin.cronus.ui.widget.ConfirmDialog;
import com.teldalin.cronus.ui.widget.SharePopup;
import com.teldalin.dream.social.ShareContent;

import java.util.Stack;

import app.digest.Md5Utils;

/**
 * 积分商城基础类
 */
public class CreditMallActivity extends Activity {

	/**
	 * Static hooks for watching navigation. When no pageCallback is set, the dbshare and dblogin
	 * links and the copyCode and localRefresh bridge calls are consumed without doing anything.
	 */
	public static interface PageCallback {
		public void onUrlLoading(WebView webView, String url);
		public void onTitleReceived(WebView webView, String title);
		public void onPageLoaded(WebView webView, String url);
	}

	/**
	 * Shared by every instance. Besides being notified, its presence is what enables the share,
	 * login-link, copy and refresh handling.
	 */
	public static PageCallback pageCallback;

	protected String url;

	/**
	 * 页面间跳转暂存器，登录页等新应用内页面返回的时候根据此值决定是否要刷新
	 */
	protected Boolean reloadOnResume = false;
	/**
	 * Set by markOthersForReload on the other stacked pages after an autologin link, so that
	 * onResume reloads the current page rather than loading its start url.
	 */
	protected Boolean needsReload = false;

	protected WebView webView;

	protected TextView titleView;

	protected TextView shareButton;

	/**
	 * Filled from a dbshare link by setShareData and read when a share target is picked. All four
	 * stay null until such a link arrives.
	 */
	protected String shareTitle, shareContent, shareUrl, shareImage;

	/**
	 * 缓存的userAgent
	 */
	private static String userAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// May be null, in which case the mall url is fetched remotely further down.
		url = getIntent().getStringExtra("url");

		if (activityStack == null) {
			activityStack = new Stack<CreditMallActivity>();
        }
		// Pushed first, so stack position 0 holds the first mall page opened and each later page
		// sits above it.
		activityStack.push(this);

		setContentView(R.layout.activity_credit_mall);

		initWebView();

		// 标题栏
		titleView = (TextView) findViewById(R.id.txt_center_title_bar_title);
		shareButton = (TextView) findViewById(R.id.mall_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharePopup popup = new SharePopup(v);
				popup.setPopupListener(new SharePopup.PopupListener() {
					@Override
					public void onShareSelected(int type) {
						OptionActions.share(CreditMallActivity.this, type,
								new ShareContent(shareUrl, shareTitle, shareContent, shareImage));
					}
				});
				popup.show();
			}
		});

		findViewById(R.id.img_center_title_bar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(webView.canGoBack()) {
					webView.goBack();
					return;
				}

				exitWithResult();
			}
		});

		// Page scripts reach JsBridge under the name duiba_app.
		webView.addJavascriptInterface(new JsBridge(), "duiba_app");

		// The suffixed agent is built once from the first WebView's default and cached statically,
		// so later instances do not append the suffix a second time.
		if (userAgent == null) {
			userAgent = webView.getSettings().getUserAgentString() + " Duiba/1.0.7";
        }
		webView.getSettings().setUserAgentString(userAgent);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				updateTitle(view, title);

                if (pageCallback != null) {
                    pageCallback.onTitleReceived(view, title);
                }
            }
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if (pageCallback != null) {
					pageCallback.onPageLoaded(view, url);
                }
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (pageCallback != null) {
					pageCallback.onUrlLoading(view, url);
                }

				// A true result from handleUrl cancels the WebView's own navigation; handleUrl has
				// then either loaded the url itself or taken a native action.
				return handleUrl(view, url);
			}
		});

		if (url == null) {
			// With no url extra, the server supplies the address together with a nonce and a
			// timestamp.
			RemoteApi.fetchMallUrl("", new UpdateCreditCallback() {
				public void onMallUrlReceived(String duibaUrl, String noncestr, String timestamp) {
					url = duibaUrl;
					// The sign is the MD5 of nonce, timestamp and the secret joined by
					// underscores, so nonce abc and timestamp 1700 give the md5 of abc_1700_ plus
					// the secret. The fetched url must already have a query string, because the
					// parameters are appended with an ampersand.
					String sign = Md5Utils.md5(noncestr + "_" + timestamp + "_" + "YOUR_APP_SECRET");
					webView.loadUrl(url + "&timestamp=" + timestamp + "&noncestr=" + noncestr + "&sign=" + sign);
                }

				@Override
				public void onInsufficientInfo() {
					// The server reports insufficient account info, so the user is sent to login
					// or to binding.
					requestLogin();
                }

				public void onOtherError(String error) {
                }
			});
		} else {
			webView.loadUrl(url);
		}
	}

	protected void exitWithResult() {
		// Result code 99 with an empty intent is returned by both the title bar back button and
		// the back key.
		setResult(99, new Intent());

		closeActivity(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		activityStack.remove(this);
	}

	/**
	 * Must run before onCreate configures the agent and the clients, since it is what assigns
	 * webView.
	 */
	protected void initWebView() {
		webView = (WebView) findViewById(R.id.web_mall);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setLoadsImagesAutomatically(true);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSaveFormData(true);
		ws.setSupportZoom(true);
		CookieManager.getInstance().setAcceptCookie(true);
		ws.setSupportMultipleWindows(true);

		webView.setLongClickable(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setDrawingCacheEnabled(true);
	}

	/**
	 * 更新标题栏
	 */
	protected void updateTitle(WebView view, String title) {
		titleView.setText(title);
	}

	/**
	 * JavascriptInterface methods run on a WebView background thread, so clipboard and loading
	 * work is posted to the WebView's UI thread.
	 */
	class JsBridge {
		@JavascriptInterface
		public void login() {
			requestLogin();
		}

		@JavascriptInterface
		public void copyCode(final String code) {
			// Copying only happens while a pageCallback is registered.
			if (pageCallback != null) {
				webView.post(new Runnable() {
					public void run() {
						ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setPrimaryClip(ClipData.newPlainText("code", code));
						Toast.makeText(CreditMallActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		@JavascriptInterface
		public void localRefresh(final String url) {
			if (pageCallback != null) {
				webView.post(new Runnable() {
					public void run() {
						webView.loadUrl(url);
					}
				});
			}
		}
	}

	/**
	 * 处理页面内的链接跳转，返回是否已处理
	 */
	protected boolean handleUrl(WebView view, String url) {
		boolean handled=false;
		Uri uri = Uri.parse(url);
		// A link to the current page url is loaded directly. The comparison uses this.url, which
		// comes from the intent or from the fetched address.
		if(this.url.equals(url)){
			view.loadUrl(url);
			handled=true;
		}else if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			handled=true; // 终止 load 任务
		} else if (url.startsWith("http://") || url.startsWith("https://")) {
			// content holds title|content|url|image. Only exactly four parts enable the share
			// button: A|B|C|D gives title A, text B, share url C and image D.
			if ("/client/dbshare".equals(uri.getPath())) {
				String content = uri.getQueryParameter("content");
				if (pageCallback != null) {
					if (content != null) {
						String[] contentArray = content.split("\\|");
						if (contentArray.length == 4) {
							setShareData(contentArray[0], contentArray[1], contentArray[2], contentArray[3]);
							shareButton.setVisibility(View.VISIBLE);
							shareButton.setClickable(true);
						}
					}
				}
				handled=true;
			} else if ("/client/dblogin".equals(uri.getPath())) {
				if (pageCallback != null) {
					// Posted so the login screen or dialog starts after this navigation callback
					// has returned.
					webView.post(new Runnable() {
						public void run() {
							requestLogin();
						}
					});
				}
				handled=true;
			} else {
				// The markers are tested in this order because later ones are substrings of
				// earlier ones: dbbackrootrefresh contains dbbackroot, which contains dbback, so
				// testing dbback first would catch all three.
				if (url.contains("dbnewopen")) {
					Intent intent = new Intent();
					intent.setClass(this, this.getClass());
					// The marker is replaced with none so the child does not treat its own url as
					// another new-open request. The child answers through request code 102.
					intent.putExtra("url", url.replace("dbnewopen", "none"));
					startActivityForResult(intent, 102);
					overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_right, com.teldalin.dream.utils.R.anim.slide_out_left);
				} else if (url.contains("dbbackrefresh")) {
					String backRefreshUrl = url.replace("dbbackrefresh", "none");
					Intent intent = new Intent();
					intent.putExtra("url", backRefreshUrl);
					// The parent receives code 102 and loads this url in its onActivityResult.
					setResult(102, intent);
					closeActivity(CreditMallActivity.this);
				} else if (url.contains("dbbackrootrefresh")) {
					// With only this page on the stack there is no root below it, so the page
					// simply closes.
					if (activityStack.size() == 1) {
						closeActivity(CreditMallActivity.this);
					} else {
						// The root reloads its intent url when it resumes, because popToRoot
						// finishes every page above it.
						activityStack.get(0).reloadOnResume = true;
						popToRoot();
					} 
				} else if (url.contains("dbbackroot")) {
					if (activityStack.size() == 1) {
						closeActivity(CreditMallActivity.this);
					} else {
						popToRoot();
					}
				} else if (url.contains("dbback")) {
					closeActivity(CreditMallActivity.this);
				} else {
					// Package downloads go to the system viewer and return at once without loading
					// in the WebView.
					if (url.endsWith(".apk") || url.contains(".apk?")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
						startActivity(intent);  
						return true; 
					} else if (url.contains("autologin")) {
						// After an auto-login, every other open mall page is flagged to reload
						// when it is shown again.
						if (activityStack.size() > 1) {
							markOthersForReload();
						}
					}
					// Any other web link loads in this same WebView.
					view.loadUrl(url);
				}
				handled=true; // 终止 load 任务
			}
		}

		// Stays false for non-http schemes other than tel:, so the WebView continues with its
		// default loading.
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
			case 100:
			case 101:
				// After a successful result for request 100 or 101, the mall url is fetched again
				// with the current url and re-signed the same way as in onCreate.
				if (resultCode == RESULT_OK) {
					// 刷新
					RemoteApi.fetchMallUrl(url, new UpdateCreditCallback(){
						public void onMallUrlReceived(String url, String noncestr, String timestamp){
							CreditMallActivity.this.url = url;
							String md5String = Md5Utils.md5(
									noncestr + "_"
											+ timestamp + "_"
											+ "YOUR_APP_SECRET");
							webView.loadUrl(url + "&timestamp=" + timestamp
									+ "&noncestr=" + noncestr + "&sign=" + md5String);
						}

						@Override
						public void onInsufficientInfo(){}

						public void onOtherError(String error) {

                        }
					});
				}
				break;
			case 102:
				// A child closed by a dbbackrefresh link hands back the url to show. Clearing
				// reloadOnResume stops the following onResume from replacing it with the intent
				// url.
				if ((data != null) && (data.getStringExtra("url") != null)) {
					url = data.getStringExtra("url");
					webView.loadUrl(url);
					reloadOnResume = false;
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Priority order: a root reload to the intent url, then a plain reload after auto-login,
		// otherwise the page's onDBNewOpenBack hook is called if the page defines it.
		if(reloadOnResume) {
			if (getIntent().getStringExtra("url") != null) {
				url = getIntent().getStringExtra("url");
			}
			webView.loadUrl(url);
			reloadOnResume = false;
		} else if (needsReload) {
			webView.reload();
			needsReload = false;
		} else {
			// evaluateJavascript exists from KitKat onward; older versions run the same script
			// through a javascript: url.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webView.evaluateJavascript("if(window.onDBNewOpenBack){onDBNewOpenBack()}", new ValueCallback<String>() {
					public void onReceiveValue(String ret) {
						//unused
					}
				});
			} else {
				webView.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
			}
		}
	}

	public void finish() {
		super.finish();
		overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_left, com.teldalin.dream.utils.R.anim.slide_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always leaves with result 99, even when the WebView has history. Only the
		// title bar button steps back through history.
		if(keyCode == KeyEvent.KEYCODE_BACK ){
			exitWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void requestLogin() {
		// A user who is not logged in is sent to login with code 100. Otherwise a confirm dialog
		// is shown, and its OK opens the same login screen with code 101.
		if (AccountManager.isNotLoggedIn()) {
			startActivityForResult(new Intent(this, LoginActivity.class), 100);
			overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_right, com.teldalin.dream.utils.R.anim.slide_out_left);
		} else {
			ConfirmDialog.show(this, getString(R.string.prompt_bind_mobile), getString(R.string.button_look_around),
					getString(R.string.button_bind_immediate), new ConfirmDialog.OnConfirmListener() {
						@Override
						public void onOk() {
							startActivityForResult(new Intent(CreditMallActivity.this, LoginActivity.class), 101);
							overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_right, com.teldalin.dream.utils.R.anim.slide_out_left);
						}
					});
		}
	}

	protected void setShareData(String title, String content, String url, String image) {
		shareTitle = title;
		shareContent = content;
		shareUrl = url;
		shareImage = image;
	}

	/**
	 * Static stack of live mall pages, created by the first onCreate. Index 0 is the root.
	 */
	private static Stack<CreditMallActivity> activityStack;

	public void popToRoot() {
        int s = activityStack.size();
        // Pops and finishes every entry but the bottom one. With three pages on the stack, the top
        // two finish and the root remains.
        for (int i = 0; i < s - 1; i++) {
            CreditMallActivity tempActivity = activityStack.pop();
            tempActivity.finish();
        }
    }

	public void closeActivity(Activity activity){
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

	/**
	 * Flags every stacked page except this one, since this page loads the autologin url itself.
	 */
	public void markOthersForReload() {
		int s = activityStack.size();
		for (int i = 0; i < s; i++) {
			if (activityStack.get(i) != this) {
				activityStack.get(i).needsReload = true;
			}
		}
	}
}
