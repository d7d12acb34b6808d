/*
 * Shows one news item in an embedded X5 web view, with a bottom bar for comments and sharing.
 * initData reads the id, type, layout and optional page link from the launching intent. initView
 * then binds the controls, builds the web view and starts two requests: the detail request, which
 * also supplies the page link when none was passed, and a comment summary that sets the comment
 * count and whether commenting is forbidden. Links tapped inside the page go to another detail
 * screen, a generic web screen or the system handler. A static count of open detail screens
 * controls the close button and which instance returns a result.
 */
package com.teldalin.cronus.ui.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.UserManager;
import com.teldalin.cronus.bean.ErrorCode;
import com.teldalin.cronus.ui.base.BaseActivity;
import com.teldalin.cronus.ui.center.LoginActivity;
import com.teldalin.cronus.ui.comment.CommentListActivity;
import com.teldalin.cronus.ui.feed.info.ReadHistory;
import com.teldalin.cronus.ui.main.MainActivity;
import com.teldalin.cronus.ui.options.OptionActions;
import com.teldalin.cronus.ui.options.OptionsFragment;
import com.teldalin.cronus.ui.options.OptionsListener;
import com.teldalin.cronus.ui.widget.X5WebView;
import com.teldalin.dream.network.HttpError;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.network.ResultCallback;
import com.teldalin.dream.network.model.Messages;
import com.teldalin.dream.network.model.comment.CommentLevel;
import com.teldalin.dream.network.model.comment.CommentParam;
import com.teldalin.dream.network.model.news.LayoutType;
import com.teldalin.dream.network.model.news.NewsDetailInfo;
import com.teldalin.dream.network.model.news.NewsType;
import com.teldalin.dream.social.ShareContent;
import com.teldalin.dream.utils.network.NetworkMonitor;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.activity.ActivityStack;
import app.activity.AppConfig;
import io.reactivex.disposables.Disposable;
import app.util.ToastUtils;

import java.util.Map;

/**
 * 内容摘要: 详情类
 */
public class NewsDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in code by initWebView rather than inflated, so onDestroy must detach it from
     * webContainer and destroy it itself.
     */
    private X5WebView webView;
    private TextView commentCountView;
    private View commentEditor;
    private View closeButton;
    private View moreButton;
    private View commentCountLayout;
    private ViewGroup webContainer;
    private ProgressBar loadingProgress;
    private NewsDetailInfo newsDetail;
    /**
     * Slot 0 holds the pending detail request and slot 1 the pending comment summary request; each
     * callback clears its own slot, and onDestroy disposes whatever is still pending.
     */
    private Disposable[] requestDisposables = new Disposable[2];
    /**
     * shareLink is the page loaded in the web view and the base of the shared link; it may arrive
     * in the intent or be filled in later from the detail response.
     */
    private String shareLink, newsId, newsType, layoutType;
    /**
     * Set only while the page shows a full-screen custom view such as a video; the callback must
     * be told when that view is hidden.
     */
    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * detailRemoved stops the share and comment buttons from retrying the detail request once the
     * server reports the item gone; loadFailed is set only when the main page itself fails to
     * load.
     */
    private boolean commentForbidden, loadFailed, detailRemoved;
    //当前打开的详情页数量
    private static int openDetailCount;

    /**
     * Zero or negative hides the badge; larger values are capped for display, so 1500 shows "999+"
     * while 42 shows "42".
     */
    private void setCommentCount(long commentCount) {
        if (commentCount <= 0) {
            commentCountView.setVisibility(View.GONE);
        } else {
            commentCountView.setVisibility(View.VISIBLE);
            if (commentCount > 999) {
                commentCountView.setText("999+");
            } else {
                commentCountView.setText(commentCount + "");
            }
        }
    }

    /**
     * The editor turns INVISIBLE, keeping its space in the bar, while the count layout is GONE and
     * frees its space.
     */
    private void setCommentForbidden(boolean forbidden) {
        if (forbidden) {
            commentEditor.setVisibility(View.INVISIBLE);
            commentCountLayout.setVisibility(View.GONE);
        } else {
            commentEditor.setVisibility(View.VISIBLE);
            commentCountLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initWebView() {
        webView = new X5WebView(this);
        webContainer = (ViewGroup) findViewById(R.id.web_container);
        // The web view fills the container, which comes from the inflated layout.
        webContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String webUrl) {
                super.onPageFinished(view, webUrl);
                // Hides the top progress bar once the page finishes; onProgressChanged fills it in
                // while loading.
                loadingProgress.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Each new navigation clears the failure flag, so a successful reload turns normal
                // link routing back on.
                loadFailed = false;
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError webResourceError) {
                super.onReceivedError(webView, request, webResourceError);
                // Only a failure of the main page link counts; errors on images, scripts or other
                // sub-requests leave loadFailed untouched.
                if (TextUtils.equals(request.getUrl().toString(), shareLink)) {
                    loadFailed = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String webUrl) {
                // When offline, every navigation is blocked with a toast and true is returned, so
                // the page never tries to load.
                if (NetworkMonitor.isConnected()) {
                    try {
                        // Phone, SMS and mail links go to the system through ACTION_VIEW instead
                        // of loading in the page.
                        if (webUrl.startsWith("tel:") || webUrl.startsWith("sms:") || webUrl.startsWith("mailto:")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(webUrl));
                            startActivity(intent);
                            return true;
                        }
                        // While the main page is in a failed state, links skip custom routing and
                        // fall through to the base client's handling below.
                        if (!loadFailed) {
                            Uri uri = Uri.parse(webUrl);
                            String nextNewsId = uri.getQueryParameter("mid");
                            // A link that carries a "mid" query value and contains the current
                            // type name opens a new detail screen for that item, reusing the link
                            // as its page; any other link opens the generic web screen.
                            if (!TextUtils.isEmpty(nextNewsId) && webUrl.contains(newsType)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("newsId", nextNewsId);
                                bundle.putString("newsType", newsType);
                                bundle.putString("shareLink", webUrl);
                                startActivityWithBundleAnim(NewsDetailsActivity.class, bundle, 0, 0);
                                return true;
                            } else {
                                //web页面跳转
                                Bundle bundle = new Bundle();
                                bundle.putString("loadingUrl", webUrl);//链接地址
                                startActivityWithBundleAnim(WebEmbedActivity.class, bundle, 0, 0);
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions such as no app being able to handle the intent are swallowed,
                        // and the base client's handling applies.
                        e.printStackTrace();
                    }
                    return super.shouldOverrideUrlLoading(webView, webUrl);
                }
                ToastUtils.showContextToastResource(NewsDetailsActivity.this, com.teldalin.dream.video.R.string.network_fail_msg, Toast.LENGTH_SHORT);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onHideCustomView() {
                // Leaving full screen reverses onShowCustomView: back to portrait, status bar
                // restored, callback told and dropped, web view shown again and the custom view
                // detached from the content root.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setStatusBarShown(true);
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                webView.setVisibility(View.VISIBLE);
                ((ViewGroup) findViewById(android.R.id.content)).removeView(customView);
                customView = null;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only values up to 100 are passed to the progress bar.
                if (newProgress <= 100) {
                    loadingProgress.setProgress(newProgress);
                }
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                // Entering full screen forces landscape, hides the status bar and hides the web
                // view underneath.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setStatusBarShown(false);
                webView.setVisibility(View.INVISIBLE);
                // If a custom view is already showing, the existing callback is told it was hidden
                // and the new view is not added.
                if (customView != null) {
                    customViewCallback.onCustomViewHidden();
                    return;
                }
                view.setVisibility(View.VISIBLE);
                ((ViewGroup) findViewById(android.R.id.content)).addView(view);
                customView = view;
                customViewCallback = callback;
                // Walks the new view's hierarchy to hide some of the player's built-in controls.
                hideWebMenuItems(view);
            }
        });
        // Downloads are not handled in the page; they are passed to openDownloadUrl.
        webView.setDownloadListener((String url, String userAgent, String contentDisposition, String mimeType, long contentLength) -> NewsDetailsActivity.this.openDownloadUrl(url, userAgent, contentDisposition, mimeType, contentLength));
        if (!TextUtils.isEmpty(shareLink)) {
            webView.loadUrl(shareLink);
        }
    }

    /**
     * Hands the download URL to whatever app handles ACTION_VIEW for it; failures such as no
     * matching app are caught and only logged.
     */
    private void openDownloadUrl(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a small comment page only to read the attached metadata; the comment entries
     * themselves are not used here.
     */
    private void loadCommentSummary() {
        CommentParam params = new CommentParam(newsId, newsType);
        params.commentId = "";
        params.pageIndex = -1L;
        params.minScore = 0L;
        params.rangeType = 1;
        params.pageSize = 2;
        params.engine = "DYNAMIC";
        requestDisposables[1] = NetworkApi.getCommentList(params, new ResultCallback<Messages.COMMENTS>() {
            @Override
            public void onResult(Messages.COMMENTS data, HttpError error) {
                requestDisposables[1] = null;
                // The attached metadata is read as a map: a "commentLevel" string equal to the
                // FORBID level name hides the comment controls, and a "totalCount" string is
                // parsed into the badge count. Values of any other type are ignored.
                if (data != null && data.attached != null) {
                    Map extra = (Map) data.attached;
                    Object levelText = extra.get("commentLevel");
                    Object countText = extra.get("totalCount");
                    if (levelText instanceof String) {
                        commentForbidden = TextUtils.equals((CharSequence) levelText, CommentLevel.FORBID.name());
                        setCommentForbidden(commentForbidden);
                    }
                    if (countText instanceof String) {
                        setCommentCount(Long.parseLong((String) countText));
                    }
                }
            }
        });
    }

    /**
     * Cancels any detail request still in flight, so at most one runs at a time and a stale
     * response cannot overwrite a newer one.
     */
    private void loadNewsDetails() {
        if (requestDisposables[0] != null && !requestDisposables[0].isDisposed()) {
            requestDisposables[0].dispose();
            requestDisposables[0] = null;
        }

        // The full loading state is shown only when no page link is known yet; with a link, the
        // page is already loading and shows its own progress bar.
        if (TextUtils.isEmpty(shareLink)) {
            showLoading();
        }
        requestDisposables[0] = NetworkApi.getNewsDetail(newsId, newsType, new ResultCallback<Messages.NEWS_DETAILS>() {
            @Override
            public void onResult(Messages.NEWS_DETAILS data, HttpError error) {
                requestDisposables[0] = null;
                if (data == null || data.data == null) {
                    // A removal code marks the item as removed and shows an error with no retry.
                    // Any other failure shows a network or generic message whose retry action
                    // calls this method again.
                    if (data != null && data.code == ErrorCode.ERROR_NEWS_REMOVED) {
                        detailRemoved = true;
                        showError(com.teldalin.dream.widget.R.string.page_remove_msg, null);
                    } else {
                        int hint = error == HttpError.NETWORK_ERROR ? com.teldalin.dream.video.R.string.network_fail_msg : com.teldalin.dream.widget.R.string.loading_fail_msg;
                        showError(hint, v -> loadNewsDetails());
                    }
                    return;
                }
                hideLoading();
                newsDetail = data.data;
                // A page link passed in the intent wins. Otherwise the detail's detailUrl is used,
                // with the user id appended when missing, and is loaded now. A detail without that
                // URL is treated as removed and newsDetail is cleared, so share and comment stay
                // unavailable.
                if (TextUtils.isEmpty(shareLink)) {
                    if (newsDetail.paraMap != null && !TextUtils.isEmpty(newsDetail.paraMap.detailUrl)) {
                        shareLink = newsDetail.paraMap.detailUrl;
                        Uri uri = Uri.parse(shareLink);
                        String userId = uri.getQueryParameter("userId");
                        // The "&" separator assumes the URL already has a query string; a URL that
                        // already names a userId is kept as is.
                        shareLink = TextUtils.isEmpty(userId) ? shareLink + "&userId=" + AppConfig.userId : shareLink;
                        webView.loadUrl(shareLink);
                    } else {
                        newsDetail = null;
                        detailRemoved = true;
                        showError(com.teldalin.dream.widget.R.string.page_remove_msg, null);
                    }
                }
            }
        });
    }

    @SuppressLint("ResourceType")
    private void hideWebMenuItems(View rootView) {
        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            for (int j = 0; j < viewGroup.getChildCount(); j++) {
                View childView = viewGroup.getChildAt(j);
                if (childView instanceof ViewGroup) {
                    hideWebMenuItems(childView);
                } else if (childView instanceof TextView) {
                    //隐藏网页菜单项
                    TextView textView = (TextView) childView;
                    if (TextUtils.equals("缓存", textView.getText())) {
                        childView.setVisibility(View.GONE);
                    } else if (TextUtils.equals("分享", textView.getText())) {
                        childView.setVisibility(View.GONE);
                    } else if (TextUtils.equals("正在下载QQ浏览器", textView.getText())) {
                        childView.setVisibility(View.GONE);
                    }
                } else if (childView instanceof ImageView) {
                    if (childView.getId() == 35) {
                        childView.setVisibility(View.GONE);
                    } else if (childView.getId() == 59) {
                        childView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 网页视频全屏时隐藏状态栏（false），退出全屏时恢复（true）
     */
    private void setStatusBarShown(boolean shown) {
        if (shown) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Padding is reapplied in step with the flag, so the layout matches whether the status bar
        // is showing.
        applyStatusBarPadding(shown);
    }

    private void showOptionsDialog() {
        // Only reached when newsDetail is set, because onClick checks this before calling, so
        // onShare can read the detail fields without a null check.
        OptionsFragment.Builder builder = new OptionsFragment.Builder(NewsDetailsActivity.this, new OptionsListener() {
            @Override
            public void onCopy() {
                OptionActions.copyToClipboard(NewsDetailsActivity.this, shareLink);
            }

            @Override
            public void onCollect() {
                // Guests are sent to login with request code 1001; onActivityResult then retries
                // the collect toggle if login succeeds.
                if (UserManager.isGuest()) {
                    startActivityForResultAnim(LoginActivity.class, 1001, 0, 0);
                } else {
                    OptionActions.toggleCollect(NewsDetailsActivity.this, newsId, newsType, layoutType);
                }
            }

            @Override
            public void onReport() {
                OptionActions.openReport(NewsDetailsActivity.this, newsId);
            }

            @Override
            public void onShare(int shareChannel) {
                // The share thumbnail is the first image's URL, then the first video's cover URL,
                // and otherwise a fixed logo image URL.
                String imageUrl;
                if (newsDetail.newsImageInfoList != null && newsDetail.newsImageInfoList.size() > 0) {
                    imageUrl = newsDetail.newsImageInfoList.get(0).url;
                } else if (newsDetail.newsVideoInfoList != null && newsDetail.newsVideoInfoList.size() > 0
                        && newsDetail.newsVideoInfoList.get(0) != null && newsDetail.newsVideoInfoList.get(0).cover != null) {
                    imageUrl = newsDetail.newsVideoInfoList.get(0).cover.url;
                } else {
                    imageUrl = "http://cdn.example/image/logo/icon/app_launcher.png";
                }
                // The shared link is the page link with "&sharelink=1" appended, paired with the
                // news title.
                ShareContent content = new ShareContent(shareLink + "&sharelink=1", newsDetail.title, null, imageUrl);
                OptionActions.share(NewsDetailsActivity.this, shareChannel, content);
            }
        }).addOption(5).addOption(7);
        // Video items get no collect status from the intent; for other types it comes from the
        // "isCollected" extra that initData wrote from ReadHistory.
        if (!TextUtils.equals(newsType, NewsType.VIDEO.name())) {
            builder.setCollectStatus(getIntent().getBooleanExtra("isCollected", false));
        }
        builder.create();
    }

    @Override
    public void finish() {
        // Only the last remaining detail screen reports whether its item was removed, so the
        // caller sees the state of the screen it opened itself rather than a nested one.
        if (openDetailCount == 1) {
            setResult(RESULT_OK, new Intent().putExtra("detailsRemove", detailRemoved));
        }
        openDetailCount--;

        // Runs ActivityStack.startMainActivity on every finish before the activity closes.
        ActivityStack.startMainActivity(this);

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 1001 returns from login, so the collect toggle the guest first tried is done
                // now.
                case 1001:
                    OptionActions.toggleCollect(this, newsId, newsType, layoutType);
                    break;
                // 1002 returns from the comment list, which reports the current forbidden state
                // and count so the bar stays in step without a new request.
                case 1002:
                    if (data != null) {
                        boolean commentForbidden = data.getBooleanExtra("commentForbidden", false);
                        int commentCount = data.getIntExtra("commentCount", 0);
                        setCommentForbidden(commentForbidden);
                        setCommentCount(commentCount);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_title_back) {
            finish();
        } else if (view.getId() == R.id.img_title_close) {
            // The close button resets the open-screen count to zero and opens the main screen
            // directly instead of backing out of each nested detail screen.
            openDetailCount = 0;
            startActivity(new Intent(this, MainActivity.class));
        } else if (view.getId() == R.id.details_share_layout || view.getId() == R.id.img_title_more) {
            // Share and the more button both need the loaded detail. Without it, and unless the
            // item is known to be removed, the detail is requested again and the user is asked to
            // wait.
            if (newsDetail != null) {
                showOptionsDialog();
            } else if (!detailRemoved) {
                loadNewsDetails();
                ToastUtils.showToast(this, "分享还没准备好，请稍等...", Toast.LENGTH_SHORT);
            }
        } else if (view.getId() == R.id.details_comment_editor || view.getId() == R.id.details_comment_count_layout) {
            if (newsDetail != null) {
                // Tapping the editor opens the comment list ready to type; tapping the count opens
                // it just to read. Image comments are allowed only when pictureEnable is 1.
                boolean autoEdit = view.getId() == R.id.details_comment_editor;
                Bundle bundle = new Bundle();
                bundle.putString("newsId", newsId);
                bundle.putString("newsType", newsType);
                bundle.putBoolean("commentSupportImage", newsDetail.pictureEnable == 1);
                bundle.putBoolean("commentAutoEdit", autoEdit);
                startActivityForResultWithBundleAnim(CommentListActivity.class, 1002, bundle, 0, 0);
            } else if (!detailRemoved) {
                loadNewsDetails();
                ToastUtils.showToast(this, "评论还没准备好，请稍等...", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing pending requests first keeps their callbacks from touching views after
        // destruction.
        for (int i = 0; i < requestDisposables.length; i++) {
            if (requestDisposables[i] != null && !requestDisposables[i].isDisposed()) {
                requestDisposables[i].dispose();
                requestDisposables[i] = null;
            }
        }
        if (webContainer != null) {
            // The web view is detached from its container before destroy is called on it.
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
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Forwards pause and resume to the web view so page media and timers follow the
            // activity's lifecycle.
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        // The close button appears only once more than three detail screens are stacked, since
        // backing out one by one would then be long.
        if (openDetailCount > 3) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_details;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        // The id comes from the "newsId" extra or, failing that, from the "id" query value of the
        // intent's data URI; with neither, the screen finishes at once.
        newsId = intent.getStringExtra("newsId");
        if (newsId == null) {
            Uri uri = intent.getData();
            if (uri != null) {
                newsId = uri.getQueryParameter("id");
            }
        }

        if (newsId == null) {
            finish();
            return;
        }

        newsType = intent.getStringExtra("newsType");
        // A missing type defaults to NEWS and a missing layout to SINGLE, so the later requests
        // and collect actions always get a value.
        if (TextUtils.isEmpty(newsType)) {
            newsType = NewsType.NEWS.name();
        }
        // The collected flag is written back into the intent so showOptionsDialog can read it
        // later through getIntent().
        intent.putExtra("isCollected", ReadHistory.isCollected(newsType, newsId));
        layoutType = intent.getStringExtra("layoutType");
        if (TextUtils.isEmpty(layoutType)) {
            layoutType = LayoutType.SINGLE.name();
        }

        shareLink = intent.getStringExtra("shareLink");
        // A passed link gets "&userId=" plus the current user id when its query has no userId, the
        // same rule the detail response follows.
        if (!TextUtils.isEmpty(shareLink)) {
            Uri uri = Uri.parse(shareLink);
            String userId = uri.getQueryParameter("userId");
            if (TextUtils.isEmpty(userId)) {
                shareLink = shareLink + "&userId=" + AppConfig.userId;
            }
        }


        // Translucent pixel format and hardware acceleration are set on the window for the
        // embedded web view.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }


    @Override
    protected void initView() {
        // Counted here and uncounted in finish, so the static total tracks how many detail screens
        // are open.
        ++openDetailCount;
        findViewById(R.id.img_title_back).setOnClickListener(this);
        closeButton = findViewById(R.id.img_title_close);
        closeButton.setOnClickListener(this);
        moreButton = findViewById(R.id.img_title_more);
        moreButton.setOnClickListener(this);
        // The progress bar is bound before initWebView, whose clients update it.
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        commentEditor = findViewById(R.id.details_comment_editor);
        commentEditor.setOnClickListener(this);
        commentCountLayout = findViewById(R.id.details_comment_count_layout);
        commentCountLayout.setOnClickListener(this);
        commentCountView = (TextView) findViewById(R.id.details_comment_count);
        findViewById(R.id.details_share_layout).setOnClickListener(this);
        // The web view must exist before loadNewsDetails, whose success path may call
        // webView.loadUrl.
        initWebView();

        loadNewsDetails();

        loadCommentSummary();
    }
}
