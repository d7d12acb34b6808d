/*
 * Shows one news item as a list whose top header is a WebView with the article, followed by
 * related news and comments, with a toolbar for comments, barrage, sharing, collecting and image
 * editing. onCreate reads the launch extras, builds the views and calls loadNewsDetail, which
 * takes the detail from NewsCache or requests it remotely. When the web view reports
 * onPageFinished, the first call loads related content or comments and shows the credit dialogs,
 * and every call reveals the web view. In-flight remote calls are kept in requests so onDestroy
 * can cancel them. Static fields keep the scroll offset of the last closed page, so reopening the
 * same news restores it.
 */
package com.teldalin.cronus.ui.news.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.teldalin.cronus.R;
import com.teldalin.cronus.analytics.EventLogger;
import com.teldalin.cronus.bean.credit.CreditResult;
import com.teldalin.cronus.bean.event.EventParam;
import com.teldalin.cronus.bean.news.LayoutInfo;
import com.teldalin.cronus.bean.news.NewsCollectReqInfo;
import com.teldalin.cronus.bean.news.NewsDetailInfo;
import com.teldalin.cronus.bean.news.NewsShareReqInfo;
import com.teldalin.cronus.bean.news.NewsSummaryInfo;
import com.teldalin.cronus.config.AppPreferences;
import com.teldalin.cronus.config.AppSession;
import com.teldalin.cronus.remote.RemoteApi;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.social.ShareInfo;
import com.teldalin.cronus.store.CollectStore;
import com.teldalin.cronus.store.NewsCache;
import com.teldalin.cronus.ui.guide.CreditDetailsDialog;
import com.teldalin.cronus.ui.main.MainActivity;
import com.teldalin.cronus.ui.news.test.DetailDebugInfoActivity;
import com.teldalin.cronus.ui.widget.Danmu.DanmuView;
import app.image.DraweeUtils;
import com.teldalin.cronus.ui.widget.NewsDetailWebview;
import com.teldalin.cronus.ui.widget.NewsLoadingLayout;
import com.teldalin.cronus.ui.widget.PullUpNewsDetailsLayout;
import com.teldalin.cronus.util.CreditStore;
import com.teldalin.cronus.util.ToastUtil;
import com.teldalin.cronus.util.ViewUtils;
import com.google.gson.GsonBuilder;

@SuppressLint("JavascriptInterface")
public class DetailsActivity extends GestureBaseActivity implements View.OnClickListener, ContentLoader.Listener, NewsDetailWebview.WebListener {

    /**
     * Whether the news is in the user's collection; seeded from CollectStore and the launch extra,
     * and set true when the cached detail reports collectStatus 1.
     */
    boolean collected;

    String newsId = null;

    String newsType = null;

    String categoryIds = null;

    String newsTag;

    String summary = null;

    /**
     * Read by the credit and upgrade dialogs; while null, the credit dialog shows 0 and no upgrade
     * tip appears.
     */
    CreditResult creditResult;

    /**
     * Loading view shown inside headerLayout; hidden on every onPageFinished.
     */
    NewsLoadingLayout loadingLayout;

    private ImageView barrageButton;
    private RelativeLayout editLayout;

    /**
     * Placeholder list header that holds the loading view; removed once the web view becomes
     * visible.
     */
    private LinearLayout headerLayout;

    /**
     * Stays null until the cache or the detail request supplies it; the edit, share, snapshot and
     * debug actions do nothing while it is null.
     */
    NewsDetailInfo newsDetail = null;

    private NewsDetailWebview webView = null;

    CommentController commentController;

    /**
     * Created only when related news are loaded, and released in onDestroy.
     */
    private ContentLoader contentLoader = null;

    private DanmuView danmuView;

    /**
     * Launcher icon decoded lazily when sharing has no image URL; recycled in onDestroy.
     */
    private Bitmap shareBitmap = null;

    private OptionDialog shareDialog;

    private String parentType = null;

    private String parentId = null;

    private String layoutType = null;

    private String sourceType = null;

    private String url = null;
    /**
     * Passed to the web view and appended as srcDisplay to share URLs.
     */
    boolean displaySrc = false;

    /**
     * Built once by buildShareInfo and reused for later shares.
     */
    private ShareInfo shareInfo;

    private String commentLevel = null;

    /**
     * Depth of this page in a chain of detail pages: the launch extra plus one, so a page opened
     * without the extra is level 1.
     */
    private int curLevel = 0;

    // Scroll position of the last closed detail page, restored when the same news is opened again
    private static String lastNewsId = null;

    /**
     * Meaningful only together with lastNewsId; 0 whenever the offset was cleared.
     */
    private static int lastScrollTop = 0;

    /**
     * Slots for in-flight calls: 0 detail, 1 collect, 2 cancel collect, 3 share; onDestroy cancels
     * each one that is non-null.
     */
    RemoteCall[] requests = new RemoteCall[4];

    PullUpNewsDetailsLayout listLayout = null;

    /**
     * Message that ends the pull-up refresh of listLayout.
     */
    private final int ACTION_LOAD = 1;

    /**
     * Message that restores the saved scroll offset once the web view is shown.
     */
    private final int ACTION_SCROLL = 2;

    private DetailHandler handler = new DetailHandler();

    /**
     * Set in onResume and read in onStop to report how long the page was visible.
     */
    private long startTime;

    /**
     * Guards the one-time work in onPageFinished, which can be called more than once for the same
     * page.
     */
    private boolean pageFinishedHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.onEvent(1033);
        setContentView(R.layout.activity_details);
        // Turns on the GestureDetector routing in GestureBaseActivity, whose onCreate has already
        // built the detector.
        setGestureEnabled(true);
        // Must run before initViews, which reads layoutType and url and starts loading by newsId.
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        Intent startIntent = getIntent();
        parentType = startIntent.getStringExtra("parentType");
        parentId = startIntent.getStringExtra("parentId");
        newsType = startIntent.getStringExtra("newsType");
        newsId = startIntent.getStringExtra("newsId");
        categoryIds = startIntent.getStringExtra("categoryIds");
        newsTag = startIntent.getStringExtra("tag");
        summary = startIntent.getStringExtra("summary");
        layoutType = startIntent.getStringExtra("layoutType");
        sourceType = startIntent.getStringExtra("sourceType");
        displaySrc = startIntent.getBooleanExtra("displaySrc", false);
        commentLevel = startIntent.getStringExtra("commentLevel");
        url = startIntent.getStringExtra("url");

        // The local store decides first; a true isCollected extra also adds newsId to the store
        // when the store lacks it.
        collected = CollectStore.isCollected(AppSession.appContext, newsId);
        curLevel = startIntent.getIntExtra("curLevel", 0) + 1;
        if (startIntent.getBooleanExtra("isCollected", false) && !collected) {
            collected = true;
            CollectStore.add(AppSession.appContext, newsId);
        }
    }

    private void initViews() {
        danmuView = (DanmuView) findViewById(R.id.danmuview);

        barrageButton = (ImageView) findViewById(R.id.img_detail_tool_bar_barrage);
        barrageButton.setOnClickListener(this);
        if(CreditStore.barrageClosed) {
            barrageButton.setImageResource(R.mipmap.img_detail_tool_bar_barrage_off);
        } else {
            barrageButton.setImageResource(R.mipmap.img_detail_tool_bar_barrage_on);
        }

        findViewById(R.id.img_detail_tool_bar_back).setOnClickListener(this);
        findViewById(R.id.img_detail_tool_bar_top).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.layout_edit).setOnClickListener(this);
        editLayout = (RelativeLayout) findViewById(R.id.layout_edit);
        editLayout.setOnClickListener(this);
        View debugButton = findViewById(R.id.txt_detail_tool_bar_debug);
        debugButton.setOnClickListener(this);
        debugButton.setVisibility(CreditStore.debugEnabled ? View.VISIBLE : View.INVISIBLE);

        listLayout = (PullUpNewsDetailsLayout) findViewById(R.id.layout_detail_list);

        headerLayout = new LinearLayout(this);

        loadingLayout = (NewsLoadingLayout) LayoutInflater.from(this)
                .inflate(R.layout.news_loading_layout, null);

        // A BIG layout with an image URL shows the header image and a shorter placeholder (y1000);
        // any other case hides the image and uses a taller placeholder (y1720).
        if(!TextUtils.isEmpty(layoutType) && layoutType.equals(LayoutInfo.LayoutType.BIG.name())
                && !TextUtils.isEmpty(url)) {
            DraweeUtils.setImageUrl(listLayout.getListView().getHeaderImage(), url);
            headerLayout.setLayoutParams(new AbsListView.LayoutParams((int)getResources().getDimension(R.dimen.x1080),
                    (int)getResources().getDimension(R.dimen.y1000)));
        } else {
            listLayout.getListView().hideHeaderImage();
            headerLayout.setLayoutParams(new AbsListView.LayoutParams((int)getResources().getDimension(R.dimen.x1080),
                    (int)getResources().getDimension(R.dimen.y1720)));
        }
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setGravity(Gravity.CENTER);
        headerLayout.addView(loadingLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        //初始化NewsDetailWebview
        webView = (NewsDetailWebview) LayoutInflater.from(this).inflate(R.layout.news_detail_webview, null);
        webView.setWebListener(this);
        // Hidden until onPageFinished calls showWebView, so the placeholder with the loading view
        // is what the reader sees first.
        webView.setVisibility(View.GONE);
        loadNewsDetail();

        listLayout.getListView().setVerticalScrollBarEnabled(true);
        listLayout.getListView().setSelector(R.color.transparent);
        listLayout.getListView().setScrollbarFadingEnabled(false);
        // The web view is added before the placeholder so it stays the first header after the
        // placeholder is removed.
        listLayout.getListView().addHeaderView(webView);
        listLayout.getListView().addHeaderView(headerLayout);

        listLayout.setOnRefreshListener(new DetailRefreshListener(this));

        // This must run after editLayout and barrageButton are found, because setToolbarHidden
        // uses them.
        initCommentController();
    }

    public void loadRelatedContent() {
        // Pages up to level 14 may load related news; from level 15 on, only comments load.
        // FUNNY_GIF and JOKES never load related news. ContentLoader reports back through
        // onRelatedNewsLoaded, which then loads the comments.
        if(curLevel <= 14) {
            if (NewsSummaryInfo.NewsType.FUNNY_GIF.name().equals(newsType)
                    || NewsSummaryInfo.NewsType.JOKES.name().equals(newsType)) {
                commentController.loadComments();
            } else {
                contentLoader = new ContentLoader(this, listLayout, newsId, newsType, parentId, parentType, curLevel, this);
            }
        } else {
            commentController.loadComments();
        }
    }

    private void initCommentController() {
        // True only when commentLevel names FORBID, which hides the comment editor and barrage
        // button; a null commentLevel leaves comments allowed.
        boolean commentFlag = commentLevel != null
                && NewsSummaryInfo.CommentLevel.valueOf(commentLevel) == NewsSummaryInfo.CommentLevel.FORBID;

        setToolbarHidden(commentFlag);

        commentController = new CommentController(this, commentFlag, newsId, newsType, categoryIds, newsTag);
        commentController.setListView(listLayout.getListView());
        commentController.setWebView(webView);
        commentController.setDanmuView(danmuView);
        commentController.setListener(new CommentLoadListener(this));
    }

    private void showCreditDialog() {
        int credit = creditResult != null ? creditResult.creditIncrease : 0;
        CreditDetailsDialog creditDialog = new CreditDetailsDialog();
        Bundle args = new Bundle();
        args.putInt("detailsCredit", credit);
        creditDialog.setArguments(args);
        creditDialog.show(getFragmentManager(), "CreditDetails");
    }

    private void showUpgradeTipIfNeeded() {
        // Until the credit guide has been shown, the credit dialog appears; after that, the
        // upgrade tip appears only when alertStatus is above 0.
        if(!AppPreferences.hasShownCreditGuide(this)) {
            showCreditDialog();
        } else {
            if(creditResult != null && creditResult.alertStatus > 0){
                showUpgradeTip();
            }
        }
    }

    private void showUpgradeTip() {
        UpgradeTipDialog upgradeDialog = new UpgradeTipDialog();
        Bundle args = new Bundle();
        args.putInt("upgradeCredit", creditResult.creditContinuous);
        args.putInt("upgradeReadnum", creditResult.continuous);
        upgradeDialog.setArguments(args);
        upgradeDialog.show(getFragmentManager(), "upgradeTip");
    }

    private void showWebView() {
        // Runs its body only on the first reveal: it removes the placeholder and posts
        // ACTION_SCROLL 100 ms later to restore a saved offset.
        if (listLayout != null && webView.getVisibility() != View.VISIBLE) {
            webView.setVisibility(View.VISIBLE);
            listLayout.getListView().removeHeaderView(headerLayout);
            handler.sendMessageDelayed(handler.obtainMessage(ACTION_SCROLL), 100);
        }
    }

    private void setToolbarHidden(boolean hidden) {
        if (hidden) {
            editLayout.setVisibility(View.GONE);
            barrageButton.setVisibility(View.GONE);
        } else {
            editLayout.setVisibility(View.VISIBLE);
            barrageButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK result toggles collection, whatever the requestCode.
        if (resultCode == RESULT_OK) {
            collectNews();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View source) {
        int id = source.getId();
        if (id == R.id.img_detail_tool_bar_back) {
                finish();
            } else if (id == R.id.layout_edit) {
                // The editor opens only after the detail has loaded; an IllegalStateException from
                // opening it is printed and ignored.
                if (newsDetail != null) {
                    EventLogger.onEvent(3009, "newsId", newsId, "newsType",
                            newsType, "categoryIds", categoryIds, "tag", newsTag);
                    try {
                        commentController.openCommentEditor();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            } else if (id == R.id.img_detail_tool_bar_barrage) {
                // barrageClosed lives in CreditStore and is read again by initViews on later
                // pages, so the toggle carries over to them.
                if(CreditStore.barrageClosed) {
                    CreditStore.barrageClosed = false;
                    ((ImageView) source).setImageResource(R.mipmap.img_detail_tool_bar_barrage_on);
                    commentController.startBarrage();
                    EventLogger.onEvent(3016, "newsId", newsId, "newsType",
                            newsType, "categoryIds", categoryIds, "tag", newsTag);
                } else {
                    CreditStore.barrageClosed = true;
                    ((ImageView) source).setImageResource(R.mipmap.img_detail_tool_bar_barrage_off);
                    commentController.stopBarrage();
                    EventLogger.onEvent(3017, "newsId", newsId, "newsType",
                            newsType, "categoryIds", categoryIds, "tag", newsTag);
                }
            } else if (id == R.id.btn_share) {
                if (newsDetail != null) {
                    EventLogger.onEvent(3018, "newsId", newsId, "newsType",
                            newsType, "categoryIds", categoryIds, "tag", newsTag);
                    showShareDialog();
                }
            } else if (id == R.id.img_detail_tool_bar_top) {
                if (newsDetail != null) {
                    EventLogger.onEvent(3022, "newsId", newsId, "newsType",
                            newsType, "categoryIds", categoryIds, "tag", newsTag);

                    // Stores a combined capture of the list and the barrage layer in CreditStore
                    // before ImageEditActivity is started.
                    CreditStore.setSnapshot(ViewUtils.combineBitmaps(ViewUtils.captureView(listLayout),
                            ViewUtils.captureView(danmuView)));
                    Intent intent = new Intent(this, ImageEditActivity.class);
                    intent.putExtra("newsId", newsId);
                    intent.putExtra("newsType", newsType);
                    intent.putExtra("parentType", parentType);
                    intent.putExtra("parentId", parentId);
                    intent.putExtra("categoryIds", categoryIds);
                    intent.putExtra("tag", newsTag);
                    intent.putExtra("headlineTag", 3025);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            } else if (id == R.id.txt_detail_tool_bar_debug) {
                showDebugInfo();
            }
    }

    private void showShareDialog() {
        // The dialog receives the current collected state; its actions come back through
        // ShareActionListener.
        shareDialog = new OptionDialog(this, 0, collected);
        shareDialog.setActionListener(new ShareActionListener(this));

        shareDialog.show();
    }

    @Override
    public void finish() {
        // Only the first-level page returns the comment count to its caller.
        if(curLevel == 1) {
            setResult(RESULT_OK, new Intent()
                    .putExtra("commentCount", commentController.commentCount));
        }
        // When launched with backMainUI, MainActivity is started before this page closes.
        if(this.getIntent().getBooleanExtra("backMainUI", false)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    final void collectNews() {
        if (newsDetail != null) {
            NewsCollectReqInfo collectReq = new NewsCollectReqInfo();
            // A null layoutType defaults to SINGLE and a null sourceType to HOT; newsType and
            // parentType must be exact enum constant names, or valueOf throws.
            collectReq.layoutType = layoutType == null ? LayoutInfo.LayoutType.SINGLE
                    : LayoutInfo.LayoutType.valueOf(layoutType);
            collectReq.newsType = NewsSummaryInfo.NewsType.valueOf(newsType);
            collectReq.newsId = newsId;
            collectReq.parentType = NewsSummaryInfo.ParentType.valueOf(parentType);
            collectReq.parentId = parentId;
            collectReq.newsEngineType = sourceType == null ? "HOT" : sourceType;
            // Not collected sends a collect request (slot 1); collected sends a cancel request
            // (slot 2).
            if (!collected) {
                EventLogger.onEvent(3019, "newsId", newsId, "newsType",
                        newsType, "categoryIds", categoryIds, "tag", newsTag);
                requests[1] = RemoteApi.collect(collectReq, new CollectRemoteListener(this));
            } else {
                EventLogger.onEvent(3020, "newsId", newsId, "newsType",
                        newsType, "categoryIds", categoryIds, "tag", newsTag);
                requests[2] = RemoteApi.cancelCollect(collectReq, new CancelCollectRemoteListener(this));
            }
        }
    }

    /**
     * Needs newsDetail to be non-null. A title such as "Rain" becomes "Rain | " plus the app name.
     * The image URL comes first from the launch url, then from the first detail image, and
     * otherwise from the bundled launcher icon, which also sets the bitmap.
     */
    final ShareInfo buildShareInfo() {
        if (this.shareInfo == null) {
            this.shareInfo = new ShareInfo();
            this.shareInfo.summary = summary;
            this.shareInfo.title = newsDetail.title;
            if (this.shareInfo.title != null) {
                this.shareInfo.title = this.shareInfo.title + " | " + getString(R.string.app_name);
            }
            if (url != null) {
                this.shareInfo.url = url;
            } else if (newsDetail.newsImageInfoList.size() > 0) {
                this.shareInfo.url = newsDetail.newsImageInfoList.get(0).url;
            } else {
                if (shareBitmap == null) {
                    shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                }
                this.shareInfo.url = "http://media.example/image/logo/icon/app_launcher.png";
                this.shareInfo.bitmap = shareBitmap;
            }
        }

        return this.shareInfo;
    }

    public void shareTo(int action) {
        // Shares only when the detail has an image list and ToastUtil.isEmpty reports a non-empty
        // shareUrl.
        if (newsDetail != null && newsDetail.newsImageInfoList != null && !ToastUtil.isEmpty(newsDetail.shareUrl)) {
            EventLogger.onEvent(EventParam.SHARE_CODES[action] + 4010,
                    "newsId", newsId, "newsType", newsType,
                    "categoryIds", categoryIds, "tag", newsTag);

            // Parameters are joined with "&", so a shareUrl such as "…?id=7" becomes
            // "…?id=7&partnerTypeId=<id>&srcDisplay=false".
            final String shareUrl = newsDetail.shareUrl
                    + "&partnerTypeId=" + ShareInfo.PARTNER_TYPE_IDS[action] + "&srcDisplay=" + displaySrc;

            runOnUiThread(new ShareRunnable(DetailsActivity.this, shareUrl, action));
        }
    }

    final void requestShare(int partnerTypeId) {
        NewsShareReqInfo shareReq = new NewsShareReqInfo();
        shareReq.newsType = NewsSummaryInfo.NewsType.valueOf(newsType);
        shareReq.newsId = newsId;
        shareReq.parentType = NewsSummaryInfo.ParentType.valueOf(parentType);
        shareReq.parentId = parentId;
        // partnerTypeId is an index into PARTNER_TYPE_IDS, not the id sent.
        shareReq.partnerTypeId = ShareInfo.PARTNER_TYPE_IDS[partnerTypeId];
        requests[3] = RemoteApi.share(shareReq, new ShareRemoteListener(this));
    }

    final void loadNewsDetail() {
        loadingLayout.showLoading();
        // A cache hit renders at once; a miss requests the detail (slot 0) and clears the click
        // listener on the loading logo.
        newsDetail = NewsCache.get(newsId);
        if (newsDetail != null) {
            newsDetail.categoryIds = categoryIds;
            // collected never goes from true back to false here; the cached status can only set
            // it.
            if (newsDetail.collectStatus == 1 || collected) {
                collected = true;
            }
            loadWebContent(newsId, summary, newsDetail, displaySrc);
        } else {
            requests[0] = RemoteApi.getNewsDetail(newsId, newsType, parentId, parentType, categoryIds,
                    new NewsDetailRemoteListener(this));
            ((View) loadingLayout.findViewById(R.id.img_detail_loading_logo)).setOnClickListener(null);
        }
    }

    final void loadWebContent(String newsId, String summary, NewsDetailInfo newseDetailResponse, boolean displaySrc) {
        webView.loadContent(newsId, newsType, summary, newsTag, newseDetailResponse, displaySrc);
    }

    @Override
    protected void onPause(){
        // The barrage stops while the page is paused and restarts in onResume.
        commentController.stopBarrage();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Measured from onResume, so only the time since the last resume is reported.
        long duration = System.currentTimeMillis() - startTime;
        if(duration > 0) {
            EventLogger.onEvent(3027, "newsId",
                    newsId, "newsType", newsType, "categoryIds",
                    categoryIds, "tag", newsTag, "duration", duration);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        commentController.startBarrage();
        startTime = System.currentTimeMillis();
        EventLogger.onEvent(1032);
    }

    @Override
    protected void onDestroy() {
        try {
            // The offset is saved only when the web view is the last visible row, so the reader
            // has not scrolled into the content below it; otherwise, and on any exception, the
            // saved state is cleared.
            if(listLayout.getListView().getLastVisiblePosition() == listLayout.getListView().getPositionForView(webView)) {
                lastNewsId = newsId;
                lastScrollTop = (int) webView.getY();
            } else {
                lastNewsId = "";
                lastScrollTop = 0;
            }
            if(contentLoader != null) {
                contentLoader.release();
            }
        } catch (Exception e) {
            lastNewsId = "";
            lastScrollTop = 0;
        }

        // Drops a pending scroll so the handler does not touch this page's views after
        // destruction.
        handler.removeMessages(ACTION_SCROLL);

        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
        for (RemoteCall reqTask : requests) {
            if (reqTask != null) {
                reqTask.cancel();
            }
        }

        // If shareInfo.bitmap is the shareBitmap already recycled above, the isRecycled check
        // skips a second recycle.
        if (shareInfo != null && shareInfo.bitmap != null
                && !shareInfo.bitmap.isRecycled()) {
            shareInfo.bitmap.recycle();
            shareInfo.bitmap = null;
            shareInfo = null;
        }

        commentController.destroy();

        super.onDestroy();
    }

    public CommentController getCommentController() {
        return commentController;
    }

    private void showDebugInfo() {
        if (newsDetail != null && newsDetail.debugInfo != null) {
            Intent intent = new Intent();
            intent.setClass(this, DetailDebugInfoActivity.class);
            // The whole detail is passed to the debug page as Gson JSON.
            intent.putExtra("newsDetailInfo",
                    new GsonBuilder().create().toJson(newsDetail));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onPageStarted() {

    }

    @Override
    public void onPageFinished(WebView webView, String webUrl) {
        // The loading view is hidden on every call; only the first call loads related content and
        // shows dialogs.
        loadingLayout.hideLoading();
        if (!pageFinishedHandled) {
            pageFinishedHandled = true;
            try {
                loadRelatedContent();
                showUpgradeTipIfNeeded();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        showWebView();
    }

    @Override
    public void onShare(int action) {
        shareTo(action);
    }

    @Override
    public void onWebViewTouched() {
        commentController.hideInput();
    }

    @Override
    public void onRelatedNewsLoaded(int count) {
        // Any count above 0 marks related news as present; comments load whatever the count is.
        if(count > 0) {
            commentController.setHasRelatedNews(true);
        }
        // The comments load after the related news, whether or not any came; some mark them as
        // present.
        commentController.loadComments();
    }

    /**
     * Created in a field initializer, so it posts to the thread that constructs the activity.
     */
    class DetailHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_LOAD:
                    // Clears any duplicate ACTION_LOAD messages still queued.
                    removeMessages(ACTION_LOAD);
                    if (DetailsActivity.this.listLayout != null) {
                        DetailsActivity.this.listLayout.onRefreshComplete();
                    }
                    break;
                case ACTION_SCROLL:
                    if(listLayout == null) break;
                    removeMessages(ACTION_SCROLL);
                    ListView listView = listLayout.getListView();
                    // Restores the offset only when the page that last closed was this same news,
                    // placing the web view row at lastScrollTop from the list's top.
                    if(lastNewsId != null && lastNewsId.equals(newsId)) {
                        listView.setSelectionFromTop(listLayout.getListView().getPositionForView(webView), lastScrollTop);
                    }
                    break;
            }
        }
    }
}
